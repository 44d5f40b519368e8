package dictevent;

/**
 * Event handled by DictActivity.onBuyClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BuyClickEvent {
}
