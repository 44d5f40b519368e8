package courseevent;

/**
 * Event handled by CoursePPTContentFragment.onPaintClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PaintClickEvent {
}
