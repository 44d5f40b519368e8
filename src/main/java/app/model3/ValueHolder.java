/*
 * Read-only int value with a getter; it defaults to 0.
 */
package app.model3;

public class ValueHolder {
    private int value;

    public int getValue() {
        return value;
    }
}
