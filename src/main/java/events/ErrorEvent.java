package events;

/**
 * Tells the course card screen that loading its cards failed; it carries no data.
 */
public class ErrorEvent {
}
