package loginevent;

/**
 * Event handled by LearningFragment.onUserBindMailEvent, RegisterOneFragment.onBindMailEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BindMailEvent {
}
