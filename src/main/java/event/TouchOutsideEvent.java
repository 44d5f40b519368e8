package event;

/**
 * Tells the login host that the forgot-password page was touched; it carries no data.
 */
public class TouchOutsideEvent {
}
