package event;

/**
 * Tells the login host that the register page was touched; it carries no data.
 */
public class TouchEvent {
}
