package courseevent;

/**
 * Event handled by CourseSelectFragment.onOpenCardAct (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenCardActEvent {
}
