package userevent;

/**
 * Tells that the account was cancelled; it carries no data.
 */
public class UserCancelSuccessEvent {
}
