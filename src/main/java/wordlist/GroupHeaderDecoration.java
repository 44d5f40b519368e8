/*
 * getItemOffsets reserves headerHeight above each row that isFirstInGroup reports, and onDrawOver
 * paints the bands after the rows are drawn, so they cover the rows. Group names come only from
 * the provider, which is asked by adapter position and must answer for every position below the
 * item count. The first visible child always gets a band, and that band gives the pinned effect.
 */
package wordlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers of a word list: a header band above the first row of each group (rows whose
 * group name differs from the row before), and the current group's header pinned at the top.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
    public interface GroupNameProvider {
        String getGroupName(int position);
    }

    private final GroupNameProvider provider;
    private final int headerHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;

    public GroupHeaderDecoration(Context context, GroupNameProvider provider) {
        this.provider = provider;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, so at density 2.0 the band is 64 px tall with 32 px text padding; the
        // text size uses scaledDensity, so it follows the user's font scale.
        headerHeight = Math.round(32 * density);
        padding = 16 * density;
        background.setColor(0xfff5f5f5);
        text.setColor(0xff666666);
        text.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) return true;
        // TextUtils.equals treats two null names as equal, so consecutive rows with no name form
        // one group.
        return !TextUtils.equals(provider.getGroupName(position), provider.getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row without an adapter position gets no offset.
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstInGroup(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (i == 0) {
                // The current group's header stays at the top, pushed up by the next group's.
                int bottom = headerHeight;
                // Example: headerHeight is 64 and the first visible row is the last of its group,
                // with its bottom at 40; the next row starts a new group, so the band's bottom
                // becomes 40 and the band slides 24 px up.
                if (position + 1 < state.getItemCount() && isFirstInGroup(position + 1)) {
                    bottom = Math.min(bottom, child.getBottom());
                }
                drawHeader(c, left, right, bottom, provider.getGroupName(position));
            } else if (isFirstInGroup(position)) {
                drawHeader(c, left, right, child.getTop(), provider.getGroupName(position));
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, String name) {
        c.drawRect(left, bottom - headerHeight, right, bottom, background);
        if (name != null) {
            // The baseline centres the text in the band: ascent is negative, so subtracting half
            // of descent plus ascent moves the baseline down by about half the text height.
            c.drawText(name, left + padding, bottom - headerHeight / 2f - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
