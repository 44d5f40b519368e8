/*
 * Holds the values written for one search: word id and spelling, the detail JSON, the user id and
 * the search time, all set by the constructor.
 */
package app.model6;

/**
 * One search to store in t_searchHistory (the same word again replaces the earlier row).
 */
public class SearchHistoryEntity {
    public String wid;
    public int user_id;
    public String word_json;
    public String word;
    public long time;

    public SearchHistoryEntity(String wid, int user_id, String word_json, String word, long time) {
        this.wid = wid;
        this.user_id = user_id;
        this.word_json = word_json;
        this.word = word;
        this.time = time;
    }
}
