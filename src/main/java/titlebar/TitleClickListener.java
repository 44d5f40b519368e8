/*
 * Implementers must supply the left and right handlers; the other three default to doing nothing.
 */
package titlebar;

/**
 * Taps on a SuperTitleBar's buttons: back (left), right action, detail, search and more. Pages
 * override the buttons they show.
 */
public interface TitleClickListener {
    void onLeftClick();

    void onRightClick();

    default void onDetailClick() {
    }

    default void onSearchClick() {
    }

    default void onMoreClick() {
    }
}
