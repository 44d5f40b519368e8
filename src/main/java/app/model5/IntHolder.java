/*
 * Mutable holder for one int, set by the constructor.
 */
package app.model5;

public class IntHolder {

    public int value;

    public IntHolder(int i) {
        super();
        value = i;
    }
}
