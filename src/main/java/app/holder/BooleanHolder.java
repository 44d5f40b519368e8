/*
 * Wraps one boolean in an object whose value never changes.
 */
package app.holder;

public class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
