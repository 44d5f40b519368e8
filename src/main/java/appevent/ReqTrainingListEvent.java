package appevent;

/**
 * Event handled by BookcaseHost.onReqTrainingList (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ReqTrainingListEvent {
}
