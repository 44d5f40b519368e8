package app.webcache;

/**
 * isShow and isSetting are independent public flags, and neither is checked.
 */
public class BottomBarControlEvent {
    public boolean isShow;
    public boolean isSetting;

    public BottomBarControlEvent(boolean isShow, boolean isSetting) {
        this.isShow = isShow;
        this.isSetting = isSetting;
    }
}
