package dictevent;

/**
 * Event handled by DictActivity.onFontSizeClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FontSizeClickEvent {
}
