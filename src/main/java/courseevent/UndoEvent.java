package courseevent;

/**
 * Event handled by CoursePPTContentFragment.onUndo (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UndoEvent {
}
