package event;

/**
 * Tells that the login state changed; it carries no data.
 */
public class NotifyLoginEvent {
}
