package mediaevent;

/**
 * Event handled by MultimediaCtlFragment.refreshView (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RefreshViewEvent {
}
