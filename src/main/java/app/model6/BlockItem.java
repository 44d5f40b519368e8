/*
 * Holds a word's id, spelling and detail JSON. getWordJson and getDetail both return the same
 * word_json field, so they always agree.
 */
package app.model6;

/**
 * A word of a word block (unit): its id, spelling and detail JSON.
 */
public class BlockItem {
    public String wid;
    public String word;
    public String word_json;

    public BlockItem(String wid, String word, String word_json) {
        this.wid = wid;
        this.word = word;
        this.word_json = word_json;
    }

    public String getWord() {
        return word;
    }

    public String getWordJson() {
        return word_json;
    }

    /** The word's detail (its JSON), shown on the word page. */
    public String getDetail() {
        return word_json;
    }
}
