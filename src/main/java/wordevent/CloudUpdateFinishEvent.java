package wordevent;

/** Posted when the word book's cloud progress has been pulled and merged into the local database. */
public class CloudUpdateFinishEvent {
}
