/*
 * Immutable holder for one int, fixed at construction.
 */
package app.model5;

public class IntBox {

    public final int value;

    public IntBox(int i) {
        super();
        value = i;
    }
}
