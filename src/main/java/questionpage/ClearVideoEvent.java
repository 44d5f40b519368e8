package questionpage;

/**
 * Event handled by QuestionHostFragment.clearVideoEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ClearVideoEvent {
}
