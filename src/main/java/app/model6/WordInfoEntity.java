/*
 * The constructor sets the id, word, JSON and isInit. learnFlag is not a parameter, so it starts
 * false until a caller sets the public field.
 */
package app.model6;

/**
 * One row of t_words: a word of the book with its JSON detail; isInit is set once the detail's
 * similar-word values have been filled in, learnFlag once the word is learned or familiar.
 */
public class WordInfoEntity {
    public String wid;
    public String word;
    public String word_json;
    public boolean isInit;
    public boolean learnFlag;

    public WordInfoEntity(String wid, String word, String word_json, boolean isInit) {
        this.wid = wid;
        this.word = word;
        this.word_json = word_json;
        this.isInit = isInit;
    }
}
