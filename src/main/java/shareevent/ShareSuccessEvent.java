package shareevent;

/**
 * Event handled by ShareDialogFragment.onShareSuccess, CourseCardFinishFragment.onShareSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ShareSuccessEvent {
}
