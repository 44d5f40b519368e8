/*
 * Lists the entries of one CartItem's items list, binding each holder with its index and entry and
 * giving every created holder the same listener. The list is read from the category on each call,
 * so after it changes, the adapter has to be notified for the rows to match.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.CategoryChildHolder;

import app.bookmeta.CartItem;

public class CategoryChildAdapter extends RecyclerView.Adapter<CategoryChildHolder> {
    private final LayoutInflater inflater;
    private final CartItem category;
    private CategoryChildHolder.ItemListener listener;

    public CategoryChildAdapter(Context context, CartItem category, CategoryChildHolder.ItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CategoryChildHolder holder, int position) {
        // The position doubles as the index into category.items and is passed to the holder along
        // with the entry.
        holder.bind(position, category.items.get(position));
    }

    @Override
    public int getItemCount() {
        return category.items.size();
    }

    @Override
    public CategoryChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_category_child, parent, false);
        return new CategoryChildHolder(view, listener);
    }
}
