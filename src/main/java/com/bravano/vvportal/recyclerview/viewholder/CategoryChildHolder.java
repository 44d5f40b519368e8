/*
 * Binds one child entry of a category by its title, and reports taps to a listener fixed at
 * construction, passing the adapter position and the item.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.ItemKey;

/**
 * One child of a category list: its title; a tap goes to the listener.
 */
public class CategoryChildHolder extends RecyclerView.ViewHolder {

    public interface ItemListener {
        void onItemClick(int position, ItemKey item);
    }

    private final TextView name;
    private final ItemListener listener;

    public CategoryChildHolder(View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
        name = itemView.findViewById(R.id.name);
    }

    public void bind(int position, ItemKey item) {
        name.setText(item.title);
        // With a null listener the row stays tappable but a tap does nothing; the lambda captures
        // this bind's position and item.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        });
    }
}
