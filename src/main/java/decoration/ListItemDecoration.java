/*
 * Adds one fixed gap after each item of a linear RecyclerView. Its size is set at construction,
 * and its side follows the stored orientation.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap between the rows of a linear list: the dimension resource (-1 for none) plus the given
 * pixels, after every row but the last; on the right in a horizontal list (orientation 0), below
 * in a vertical one (orientation 1).
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;

    public ListItemDecoration(Context context, int orientation, int spaceRes, int extraSpace) {
        this.orientation = orientation;
        this.space = (spaceRes != -1 ? context.getResources().getDimensionPixelSize(spaceRes) : 0) + extraSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This test excludes both a child with no adapter position and the last item. With 4
        // items, positions 0 to 2 get the gap.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        // Any orientation value other than 0 is treated as vertical.
        if (orientation == 0) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
