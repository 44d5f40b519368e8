/*
 * Carries one word string in a public field that the constructor sets and receivers may reassign.
 */
package dictevent;

/**
 * Event handled by DictInterpretFragment.onJumpWord (per app.eventindex.SubscriberIndex).
 */
public class JumpWordEvent {
    public String word;

    public JumpWordEvent(String word) {
        this.word = word;
    }
}
