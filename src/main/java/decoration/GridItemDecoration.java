/*
 * Computes right and bottom gaps for the cells of a RecyclerView grid. Both sizes are fixed at
 * construction, and getItemOffsets decides for each child from its adapter position, the span
 * count and the item count.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid list: between columns the first dimension resource (-1 for
 * none) plus the given pixels, between rows the second resource plus its pixels. Nothing is added
 * after the last column or below the last row.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int columnSpace;
    private final int rowSpace;

    public GridItemDecoration(Context context, int columnSpaceRes, int columnSpace, int rowSpaceRes, int rowSpace) {
        // Example: if the resource resolves to 8px, an extra 2 gives a 10px gap; -1 with an extra
        // 4 gives 4px.
        this.columnSpace = (columnSpaceRes != -1 ? context.getResources().getDimensionPixelSize(columnSpaceRes) : 0) + columnSpace;
        this.rowSpace = (rowSpaceRes != -1 ? context.getResources().getDimensionPixelSize(rowSpaceRes) : 0) + rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // outRect arrives zeroed, so a child with no adapter position, such as one being removed,
        // gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int count = state.getItemCount();
        // With 3 spans and 7 items, positions 0, 1, 3 and 4 get a right gap; 2 and 5 end their
        // rows, and 6 is the last item.
        if (position % spanCount < spanCount - 1 && position < count - 1) {
            outRect.right = columnSpace;
        }
        // The rows are position/spanCount. With 3 spans and 7 items the last row is 6/3=2, so rows
        // 0 and 1 get the bottom gap. A non-grid manager gives spanCount 1: no right gaps, and a
        // bottom gap under every item but the last.
        if (position / spanCount < (count - 1) / spanCount) {
            outRect.bottom = rowSpace;
        }
    }
}
