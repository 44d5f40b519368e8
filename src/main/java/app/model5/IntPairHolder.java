/*
 * Immutable pair of ints, kept in constructor argument order.
 */
package app.model5;

public class IntPairHolder {

    public final int first;
    public final int second;

    public IntPairHolder(int a, int b) {
        super();
        first = a;
        second = b;
    }
}
