package courseevent;

/**
 * Asks the course host to close the class-hour menu popup; it carries no data.
 */
public class PopupReturnEvent {
}
