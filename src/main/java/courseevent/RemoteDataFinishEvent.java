package courseevent;

/**
 * Event handled by CourseContentFragment.onRemoteDataFinish (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RemoteDataFinishEvent {
}
