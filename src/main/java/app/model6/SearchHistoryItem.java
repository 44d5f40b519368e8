/*
 * Holds one stored search read back from the table. time and user_id are public fields with no
 * getter. The constructor takes the word before the JSON and the user id last, which is a
 * different order from the entity that is written.
 */
package app.model6;

/**
 * A word the user searched for (row of t_searchHistory).
 */
public class SearchHistoryItem {
    public String wid;
    public String word;
    public String word_json;
    public long time;
    public int user_id;

    public SearchHistoryItem(String wid, String word, String word_json, long time, int user_id) {
        this.wid = wid;
        this.word = word;
        this.word_json = word_json;
        this.time = time;
        this.user_id = user_id;
    }

    public String getWord() {
        return word;
    }

    /** The word's detail (its JSON), shown on the word page. */
    public String getDetail() {
        return word_json;
    }
}
