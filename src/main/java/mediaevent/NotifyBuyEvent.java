package mediaevent;

/**
 * Event handled by MultimediaService.onNotifyBuy (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class NotifyBuyEvent {
}
