/*
 * Immutable pair of an int level and a text; the constructor replaces both defaults, so a null
 * text argument stays null.
 */
package app.model3;

public class LevelText {
    private int level = 1;
    private String text = "";

    public LevelText(int level, String text) {
        this.level = level;
        this.text = text;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}
