/*
 * Shows at most eight books in a slider. Each row uses a card holder or an item holder depending
 * on the shared showLock flag, and both kinds are bound with the book, hasData and showLock.
 * setItems replaces the contents and recomputes hasData; clearItems empties the list and resets
 * hasData to true. Only item holders get the click listener, and they get it when they are
 * created, so setClickListener must be called before the first layout.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.SliderCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.SliderItemHolder;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookview.TypeChecks;
import lesson.AdapterHelper;
import resource.ResourceResolver;

public class BannerSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<Book> items;
    private final ResourceResolver imageLoader;
    private AdapterHelper clickListener;
    /**
     * Picks the view type for every position at once. setShowLock does not notify, so rows already
     * shown keep their holder type until the next refresh.
     */
    private boolean showLock;
    /**
     * True only when every book passed to setItems passes isTypeGroupA. The same value is given to
     * every row.
     */
    private boolean hasData;

    public BannerSliderAdapter(Context context, ResourceResolver _imageLoader) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        imageLoader = _imageLoader;
        hasData = true;
    }

    public void clearItems() {
        items.clear();
        hasData = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        // Caps the row count at eight: 11 books give 8 rows, 5 books give 5.
        return size >= 8 ? 8 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 becomes a card holder and type 2 an item holder in onCreateViewHolder.
        return showLock ? 1 : 2;
    }

    public void setItems(ArrayList<Book> _items, boolean _showLock) {
        items.clear();
        showLock = _showLock;
        // A null or empty list leaves the adapter empty and keeps the previous hasData value.
        if (_items != null && !_items.isEmpty()) {
            items.addAll(_items);
            hasData = true;
            for (Book b : _items) {
                // The first book that fails the check sets hasData to false and ends the scan. For
                // example, A, B-type, A stops at the second book.
                if (!TypeChecks.isTypeGroupA(b.type)) {
                    hasData = false;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setShowLock(boolean _showLock) {
        showLock = _showLock;
    }

    public void setClickListener(AdapterHelper _clickListener) {
        // A null listener is ignored and the earlier one is kept.
        if (_clickListener != null) {
            clickListener = _clickListener;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SliderItemHolder) {
            Book data = items.get(position);
            SliderItemHolder h = (SliderItemHolder) holder;
            h.bind(data, hasData, showLock);
        } else if (holder instanceof SliderCardHolder) {
            Book data = items.get(position);
            SliderCardHolder h = (SliderCardHolder) holder;
            h.bind(data, hasData, showLock);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_banner_slider_item_card, parent, false);
            return new SliderCardHolder(view, imageLoader);
        } else {
            View view = inflater.inflate(R.layout.holder_banner_slider_item, parent, false);
            SliderItemHolder h = new SliderItemHolder(view, imageLoader);
            // The listener is captured when the holder is made, so a later setClickListener does
            // not reach holders that already exist.
            h.setClickListener(clickListener);
            return h;
        }
    }
}
