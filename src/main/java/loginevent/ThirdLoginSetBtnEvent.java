package loginevent;

/**
 * Event handled by LoginFragment.onThirdLoginSetBtn (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ThirdLoginSetBtnEvent {
}
