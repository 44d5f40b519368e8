package event;

/**
 * Tells that the password was changed; it carries no data.
 */
public class ChangePwdSuccessEvent {
}
