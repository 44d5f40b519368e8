package com.bravano.vvportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that settles with one item in its centre: when scrolling stops, the item
 * nearest the centre is scrolled to the middle, the adapter is told which rows are centred, and
 * the listener gets the centred position.
 */
public class HorizontalScrollCenterPositioningView extends RecyclerView {

    /** Told which position ended up in the centre. */
    public interface OnSelectedPositionChangedListener {
        void onPositionSelected(int position);
    }

    /** Implemented by the adapter to style the centred row and the others. */
    public interface CenterPositionListener {
        void onItemCentered(boolean selected, int position, RecyclerView.ViewHolder holder, int center);

        View getRootView();
    }

    private OnSelectedPositionChangedListener listener;
    private int initPos;
    private int selectedPos = -1;

    public HorizontalScrollCenterPositioningView(Context context) {
        super(context);
    }

    public HorizontalScrollCenterPositioningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollCenterPositioningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
        post(() -> scrollToCenter(this.initPos));
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    /** Scrolls so that the item at position sits in the centre, then marks it selected. */
    public void scrollToCenter(int position) {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || getAdapter() == null
                || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        View child = llm.findViewByPosition(position);
        int itemWidth = child != null ? child.getWidth() : 0;
        llm.scrollToPositionWithOffset(position, getWidth() / 2 - itemWidth / 2);
        post(() -> {
            View view = llm.findViewByPosition(position);
            if (view != null) {
                smoothScrollBy(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
            }
            select(position);
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int center = getWidth() / 2;
            int nearest = NO_POSITION;
            int nearestDistance = Integer.MAX_VALUE;
            View nearestView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - center);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = getChildAdapterPosition(child);
                    nearestView = child;
                }
            }
            // A row at an end of the list that cannot reach the centre stays where it is (a scroll that cannot move would end idle again, without end).
            if (nearestView != null && nearestDistance > 0 && canScrollHorizontally(nearestView.getLeft() + nearestView.getWidth() / 2 - center)) {
                smoothScrollBy(nearestView.getLeft() + nearestView.getWidth() / 2 - center, 0);
            }
            if (nearest != NO_POSITION) {
                select(nearest);
            }
        }
    }

    private void select(int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof CenterPositionListener) {
            int center = getWidth() / 2;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int pos = getChildAdapterPosition(child);
                ViewHolder holder = getChildViewHolder(child);
                ((CenterPositionListener) adapter).onItemCentered(pos == position, pos, holder, center);
            }
        }
        if (position != selectedPos) {
            selectedPos = position;
            if (listener != null) {
                listener.onPositionSelected(position);
            }
        }
    }
}
