/*
 * Carries one title string in a public field that the constructor sets and receivers may reassign.
 */
package dictevent;

/**
 * Event handled by DictInterpretFragment.onTitleUpdate (per app.eventindex.SubscriberIndex).
 */
public class TitleUpdateEvent {
    public String title;

    public TitleUpdateEvent(String title) {
        this.title = title;
    }
}
