package appevent;

/**
 * Event handled by HostActivity.onOpenStudyRecordPage (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class StudyRecordPageEvent {
}
