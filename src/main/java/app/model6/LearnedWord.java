/*
 * Keeps a wrong-answer counter for one word in private fields behind getters and setters. There is
 * no increment method, so raising the count takes setCount(getCount() + 1).
 */
package app.model6;

/** A word answered wrongly in the current session and how many times, for the session's statistics. */
public class LearnedWord {
    private int count;
    private String wordId;
    private String name;

    public LearnedWord(int count, String wordId, String name) {
        this.count = count;
        this.wordId = wordId;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
