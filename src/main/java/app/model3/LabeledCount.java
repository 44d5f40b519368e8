/*
 * Immutable pair of an int count and a text label, set once at construction.
 */
package app.model3;

public class LabeledCount {
    private int count;
    private String label;

    public LabeledCount(int count, String label) {
        this.count = count;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
