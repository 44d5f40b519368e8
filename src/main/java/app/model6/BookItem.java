/*
 * Holds a word-book entry's id, spelling and detail JSON as public fields. getWordJson and
 * getDetail read the same word_json field.
 */
package app.model6;

/**
 * A word of the user's word book (new or mastered words) with its detail JSON.
 */
public class BookItem {
    public String wid;
    public String word;
    public String word_json;

    public BookItem(String wid, String word, String word_json) {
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
