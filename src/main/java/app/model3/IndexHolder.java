/*
 * Immutable holder of one int index; the constructor replaces the 0 default.
 */
package app.model3;

public class IndexHolder {
    private int index = 0;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
