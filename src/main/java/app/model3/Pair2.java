/*
 * Two read-only ints with getters; both default to 0.
 */
package app.model3;

public class Pair2 {
    private int first;
    private int second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
