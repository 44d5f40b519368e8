package pdfevent;

/**
 * Event handled by BookToolBarFragment.setBtnQuestionCheckVisibility (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BtnQuestionCheckVisibilityEvent {
}
