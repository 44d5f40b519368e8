/*
 * Immutable pair of an int count and a checked flag, both fixed when constructed.
 */
package app.model3;

public class CheckedCount {
    private int count;
    private boolean checked;

    public CheckedCount(int count, boolean checked) {
        this.count = count;
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }
}
