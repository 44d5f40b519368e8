/*
 * Holds a boolean plus optional text and hint. The three-argument constructor delegates the flag
 * to the one-argument constructor, which leaves both strings null.
 */
package app.model5;

public class FlaggedText {

    public boolean flagged = false;
    public String text;
    public String hint;

    public FlaggedText(boolean b) {
        super();
        flagged = b;
    }

    public FlaggedText(boolean b, String title, String subtitle) {
        this(b);
        text = title;
        hint = subtitle;
    }
}
