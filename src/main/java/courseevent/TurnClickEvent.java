package courseevent;

/**
 * Event handled by CourseCardFragment.onTurnClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TurnClickEvent {
}
