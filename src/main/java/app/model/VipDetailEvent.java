package app.model;

/**
 * Asks the personal page to open the VIP detail page; it carries no data.
 */
public class VipDetailEvent {
}
