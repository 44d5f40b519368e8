package messageevent;

/**
 * Event handled by PersonalDataFragment.onGetDataFromServer (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GetDataFromServerEvent {
}
