/*
 * Reuses LeftRightTurningFragment with vertical stacking, so onCreateView gives each page an equal
 * share of the height; it adds access to the selected-media set, a reset and a turn check.
 */
package app.viewer;

import android.widget.LinearLayout;

import java.util.HashSet;

/**
 * The turning fragment for books read top to bottom on a tablet: the pages stack up and down and
 * a swipe up or down turns them.
 */
public class UpDownTurningFragment extends LeftRightTurningFragment {

    public static UpDownTurningFragment newInstance() {
        return new UpDownTurningFragment();
    }

    @Override
    protected int getOrientation() {
        return LinearLayout.VERTICAL;
    }

    public HashSet<Integer> getSelectedMediaIds() {
        // The live set, not a copy.
        return selectedMediaIds;
    }

    public void onTurningReset() {
        clearTurning();
        showPages();
    }

    public boolean canTurnTo(int pageNo) {
        // True only for a page in range that differs from the first page shown now.
        return pageNo >= 1 && (bookState.totalPages <= 0 || pageNo <= bookState.totalPages) && pageNo != bookState.pageNo;
    }
}
