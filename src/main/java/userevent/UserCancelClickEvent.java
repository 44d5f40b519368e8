package userevent;

/**
 * Asks the personal page to open the account cancellation page; it carries no data.
 */
public class UserCancelClickEvent {
}
