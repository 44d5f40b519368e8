package mediaevent;

/**
 * Event handled by MultimediaCtlFragment.onBookChange (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BookChangeEvent {
}
