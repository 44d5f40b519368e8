package userevent;

/**
 * Asks the personal page to open the VIP check page; it carries no data.
 */
public class CheckVipClickEvent {
}
