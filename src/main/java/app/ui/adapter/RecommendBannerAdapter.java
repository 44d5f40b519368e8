/*
 * Shows recommended books as cards or items, chosen by showLock as in the slider adapters.
 * setItems and clearItems handle the contents and hasData in the same way. The visible count is
 * the smaller of the book count and a column count worked out from the device type and setColumns.
 * Each bind sets the holder width from the current screen width.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.RecommendCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.RecommendItemHolder;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookview.TypeChecks;
import lesson.AdapterHelper;
import app.device.DeviceUtil;
import resource.ResourceResolver;

public class RecommendBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A multiplier on the per-device base count. It starts at 1, and setColumns ignores values of
     * zero or less.
     */
    private int columns = 1;

    private final LayoutInflater inflater;
    private final ArrayList<Book> items;
    private final ResourceResolver imageLoader;
    private AdapterHelper clickListener;
    private boolean hasData;
    private boolean showLock;

    public RecommendBannerAdapter(Context context, ResourceResolver _imageLoader) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        imageLoader = _imageLoader;
        hasData = true;
    }

    @Override
    public int getItemCount() {
        // Worked out again on every call, so device flags are read each time.
        return computeVisibleCount();
    }

    @Override
    public int getItemViewType(int position) {
        return showLock ? 1 : 2;
    }

    public void clearItems() {
        items.clear();
        hasData = true;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<Book> _items, boolean _showLock) {
        items.clear();
        showLock = _showLock;
        // A null or empty list leaves the adapter empty and keeps the previous hasData value.
        if (_items != null && !_items.isEmpty()) {
            items.addAll(_items);
            hasData = true;
            for (Book b : _items) {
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

    public void setColumns(int _columns) {
        // Notifies even when the value is rejected and nothing changed.
        if (_columns > 0) {
            columns = _columns;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read on every bind so the width follows the current device state.
        boolean isTablet = DeviceUtil.isTablet();
        boolean isContentLarge = DeviceUtil.isContentLarge();
        if (holder instanceof RecommendItemHolder) {
            Book data = items.get(position);
            RecommendItemHolder h =  (RecommendItemHolder) holder;
            h.bind(data, hasData, showLock);

            int totalWidth = DeviceUtil.getScreenWidth();
            int margin = 10;

            int width;

            // On a tablet with width 1280 the result is 1280/7 - 10 = 172, or 1280/10 - 10 = 118
            // when content is large.
            if (isTablet) {
                if (isContentLarge) {
                    width = totalWidth / 10;
                } else {
                    width = totalWidth / 7;
                }
                width -= margin;

            } else {
                // On a phone with width 1080 the result is 270 - 30 = 240.
                width = totalWidth / 4 - margin * 3;
            }
            h.setItemWidth(width);
        } else if (holder instanceof RecommendCardHolder) {
            Book data = items.get(position);
            RecommendCardHolder h = (RecommendCardHolder) holder;
            h.bind(data, hasData, showLock);

            int totalWidth = DeviceUtil.getScreenWidth();
            int margin = 10;

            int width;

            if (isTablet) {
                if (isContentLarge) {
                    width = totalWidth / 10;
                } else {
                    width = totalWidth / 7;
                }
                width -= margin;

            } else {
                // A card on a phone uses fifths: 1080/5 - 10 = 206. Item rows use quarters.
                width = totalWidth / 5 - margin;
            }
            h.setItemWidth(width);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_banner_recommend_item_card, parent, false);
            return new RecommendCardHolder(view, imageLoader);
        } else {
            View view = inflater.inflate(R.layout.holder_banner_recommend_item, parent, false);
            RecommendItemHolder h = new RecommendItemHolder(view, imageLoader);
            // The listener is captured at creation, as in the slider adapter.
            h.setClickListener(clickListener);
            return h;
        }
    }

    public void setClickListener(AdapterHelper _clickListener) {
        if (_clickListener != null) {
            clickListener = _clickListener;
        }
    }

    /**
     * Multiplies the base count by columns. For example, columns 2 on a large-content tablet gives
     * 20.
     */
    private int computeColumns(boolean isTablet, boolean isContentLarge) {
        int columnCount;
        if (isTablet) {
            columnCount = columns * (isContentLarge ? 10 : 7);
        } else {
            columnCount = columns * 4;
        }
        return columnCount;
    }

    private int computeColumnsFallback(boolean isTablet, boolean isContentLarge) {
        // Used when columns is 1. It gives the same base counts, 10, 7 or 4, that computeColumns
        // gives for a multiplier of 1.
        return isTablet ? (isContentLarge ? 10 : 7) : 4;
    }

    private int computeVisibleCount() {
        if (items == null) {
            throw new IllegalArgumentException("Book list cannot be null.");
        }

        int size = items.size();

        boolean isTablet = DeviceUtil.isTablet();
        boolean isContentLarge = DeviceUtil.isContentLarge();

        int columnCount = columns > 1 ?
                computeColumns(isTablet, isContentLarge) :
                computeColumnsFallback(isTablet, isContentLarge);

        // With 12 books on a phone, columns 1 shows 4 rows and columns 3 shows 12.
        return Math.min(size, columnCount);
    }
}
