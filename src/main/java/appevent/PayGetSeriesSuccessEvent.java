package appevent;

/**
 * Event handled by BookLoadDialogFragment.onGetBookSuccess, BookLoadingDialogFragment.onGetBookSuccess, SeriesDetailFragment.onPayGetSeriesSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PayGetSeriesSuccessEvent {
}
