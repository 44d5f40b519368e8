/*
 * Immutable holder of one visible flag, replaced from its false default at construction.
 */
package app.model3;

public class VisibilityState {
    private boolean visible = false;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
