package courseevent;

/**
 * Asks the course detail header to collapse; it carries no data.
 */
public class TopBarHideEvent {
}
