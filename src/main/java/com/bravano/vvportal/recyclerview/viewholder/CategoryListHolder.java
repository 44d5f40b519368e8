/*
 * Binds a category entry as its name over a three-column grid of its children, and gives the
 * grid's adapter this holder as the CategoryChildHolder.ItemListener. bind stores the item and the
 * channel in fields. onItemClick then combines the tapped child's group id and title with the
 * parent item's identifiers, its type and the channel.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.bookmeta.ItemKey;
import app.ui.adapter.CategoryChildAdapter;
import lesson.ActionCallback;

/**
 * A category of a category channel shown as its name over the list of its children; a tapped
 * child is handed to the action callback as the content to open.
 */
public class CategoryListHolder extends RecyclerView.ViewHolder implements CategoryChildHolder.ItemListener {
    private final TextView name;
    private final RecyclerView children;
    private final LayoutInflater inflater;
    private final ActionCallback callback;
    private CartItem item;
    private Channel channel;

    public CategoryListHolder(View itemView, LayoutInflater inflater, ActionCallback callback) {
        super(itemView);
        this.inflater = inflater;
        this.callback = callback;
        name = itemView.findViewById(R.id.name);
        children = itemView.findViewById(R.id.rv_img);
        // The span count of three is set once; bind only replaces adapters.
        children.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
    }

    public void bind(CartItem item, Channel channel) {
        this.item = item;
        this.channel = channel;
        name.setText(item.name != null ? item.name : item.title);
        // With no items the adapter is cleared, so a recycled row does not keep the children of an
        // earlier category.
        if (item.items != null) {
            children.setAdapter(new CategoryChildAdapter(inflater.getContext(), item, this));
        } else {
            children.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(int position, ItemKey child) {
        if (callback != null) {
            // This reads the fields from the latest bind, which is the category that the grid's
            // children belong to.
            callback.onContentAction(child.groupId, item.identifier, item.companyId, item.companyIdentifier, item.type, child.title, channel);
        }
    }
}
