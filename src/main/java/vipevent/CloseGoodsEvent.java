package vipevent;

/**
 * Event handled by VIPFragment.closeGoodsFragment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseGoodsEvent {
}
