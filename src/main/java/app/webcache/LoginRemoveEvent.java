package app.webcache;

/**
 * Tells the web pages that the login page was removed; it carries no data.
 */
public class LoginRemoveEvent {
}
