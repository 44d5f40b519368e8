package pdfevent;

/**
 * Event handled by QuestionGroupFragment.acceptRefreshPageEvent, QuestionHostFragment.acceptRefreshPageEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class AcceptRefreshPageEvent {
}
