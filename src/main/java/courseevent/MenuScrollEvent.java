package courseevent;

/**
 * Tells that the class-hour menu was scrolled; it carries no data.
 */
public class MenuScrollEvent {
}
