/*
 * Carries the index of the picked top-level group to the category page.
 */
package cateevent;

/**
 * A top-level kinds group was picked in the category page (MicroLibCateFragment.onTopLevelSelect).
 */
public class TopLevelSelectEvent {
    public int index;

    public TopLevelSelectEvent(int index) {
        this.index = index;
    }
}
