/*
 * Immutable holder for one String, fixed at construction.
 */
package app.model5;

public class TextRef {

    public final String text;

    public TextRef(String s) {
        super();
        text = s;
    }
}
