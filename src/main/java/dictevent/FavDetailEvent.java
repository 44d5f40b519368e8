package dictevent;

/**
 * Event handled by DictActivity.onFavDetail (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FavDetailEvent {
}
