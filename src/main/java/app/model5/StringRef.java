/*
 * Immutable holder whose only stored value is the String argument.
 */
package app.model5;

public class StringRef {

    public final String value;

    public StringRef(boolean b, String s) {
        super();
        value = s;
    }
}
