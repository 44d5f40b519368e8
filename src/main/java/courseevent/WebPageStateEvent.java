package courseevent;

/**
 * Event handled by CourseCardFragment.onWebPageStateChange (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class WebPageStateEvent {
}
