package app.model6;

/**
 * A word the user has learned, with its detail JSON.
 */
public class WordEntry {
    public String wid;
    public String word;
    public String word_json;

    public WordEntry(String wid, String word, String word_json) {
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
}
