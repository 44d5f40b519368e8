/*
 * Holds the bound view itself, so the receiver can attach its click handling to it directly.
 */
package microlibevent;

import android.view.View;

/**
 * A page's search box view was bound (MicroLibPageFragment.onSearchImgViewHolderBind): the page
 * makes it open the search page.
 */
public class SearchImgBindEvent {
    public View view;

    public SearchImgBindEvent(View view) {
        this.view = view;
    }
}
