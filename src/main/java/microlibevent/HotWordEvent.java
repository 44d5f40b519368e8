/*
 * The tapped word is stored unchanged in the public field word.
 */
package microlibevent;

/**
 * A hot keyword was tapped (MicroLibActivity.onHotWordEvent): the search page opens searching it.
 */
public class HotWordEvent {
    public String word;

    public HotWordEvent(String word) {
        this.word = word;
    }
}
