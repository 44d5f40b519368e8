package babyevent;

/**
 * Tells the personal page that the child's info was loaded; it carries no data.
 */
public class GetBabyInfoEvent {
}
