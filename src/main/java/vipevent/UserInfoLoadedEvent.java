package vipevent;

/**
 * Tells that the user info was reloaded; it carries no data.
 */
public class UserInfoLoadedEvent {
}
