package app.alteto;

/**
 * The value chosen in a dialog (a row position or a type) and whether the choice was confirmed.
 */
public class ItemSelection {
    public int value;
    public boolean confirmed;

    public ItemSelection(int value, boolean confirmed) {
        this.value = value;
        this.confirmed = confirmed;
    }
}
