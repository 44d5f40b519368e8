/*
 * Binds a list of CourseLabelPair items to plain single-line rows. Each row uses the platform's
 * simple_list_item_1 layout, and its one TextView shows the item's name. A click on a row is
 * passed to the listener together with that item. The adapter keeps a reference to the list it was
 * given and reads it at bind time, so later changes to that list show only after the owner
 * notifies the adapter.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.course.CourseLabelPair;

import java.util.List;

/**
 * Lesson list of the NCEE simulation detail page: one row per lesson name; a tap reports the
 * row to the page's MenuItemClickListener.
 */
public class CourseMenuAdapter extends RecyclerView.Adapter<CourseMenuAdapter.ItemHolder> {

    private final Context context;
    private final List<CourseLabelPair> items;
    private final NCEESimuDetailFragment.MenuItemClickListener listener;

    public CourseMenuAdapter(Context context, List<CourseLabelPair> items, NCEESimuDetailFragment.MenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CourseLabelPair item = items.get(position);
        holder.nameView.setText(item.getName());
        // The position is read when the click happens, not at bind time, so it follows later
        // moves; the item is the one captured when the row was bound.
        holder.itemView.setOnClickListener(v -> listener.onMenuItemClick(holder.getAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to bind one.
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}
