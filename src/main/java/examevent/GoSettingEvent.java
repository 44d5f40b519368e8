package examevent;

/**
 * Event handled by ExamInvigilateActivity.onGoSetting (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GoSettingEvent {
}
