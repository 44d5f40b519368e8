package app.alteto;

/**
 * Holds a row position paired with its selected state.
 */
public class ItemSelection {
    public int position;
    public boolean selected;

    public ItemSelection(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }
}
