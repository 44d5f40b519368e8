package loadingevent;

/**
 * Event handled by LoadingFirstVideoEvent.FirstVideoLessonEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FirstVideoLessonEvent {
}
