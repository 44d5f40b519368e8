/*
 * Immutable holder of one checked flag; the constructor replaces the false default.
 */
package app.model3;

public class ToggleHolder {
    private boolean checked = false;

    public ToggleHolder(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
