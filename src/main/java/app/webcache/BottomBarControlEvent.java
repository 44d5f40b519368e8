package app.webcache;

/**
 * Enabled and visible are independent public flags, and neither is checked.
 */
public class BottomBarControlEvent {
    public boolean enabled;
    public boolean visible;

    public BottomBarControlEvent(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
