/*
 * Holds a learned word's id, spelling and detail JSON from the constructor. time and groupName are
 * declared after the constructor and stay 0 and null until set. Only groupName has a setter, so
 * time is assigned through its public field.
 */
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

    /** When the word was learned (ms); the learned list is grouped by its day. */
    public long time;
    /** The learning-day group the word is shown under. */
    public String groupName;

    public long getTime() {
        return time;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
