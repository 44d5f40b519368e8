/*
 * Immutable pair of an int index and a float size, fixed at construction.
 */
package app.model3;

public class SizedValue {
    private int index;
    private float size;

    public SizedValue(int index, float size) {
        this.index = index;
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public float getSize() {
        return size;
    }
}
