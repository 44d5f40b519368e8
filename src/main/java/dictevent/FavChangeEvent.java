package dictevent;

/**
 * Event handled by DictMainFragment.onFavChange (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FavChangeEvent {
}
