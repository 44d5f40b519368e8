/*
 * Int set at construction and readable only through getValue.
 */
package app.model5;

public class IntValueHolder {

    private int value;

    public IntValueHolder(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
