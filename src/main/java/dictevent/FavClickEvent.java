package dictevent;

/**
 * Event handled by DictActivity.onFavClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FavClickEvent {
}
