package trainingevent;

/**
 * Event handled by HostActivity.onOpenClassroomBook (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenClassroomBookEvent {
}
