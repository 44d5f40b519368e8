/*
 * Lists the lessons of a special item, with one book shared by every row. setData copies the list
 * into the adapter's own list and always sorts it by indexInGroup. sortByFlag sorts again only
 * when the direction changes, which sortDescending tracks.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.SpecialDetailItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmeta.Book;
import menu.LessonItem;

public class SpecialDetailAdapter extends RecyclerView.Adapter<SpecialDetailItemHolder> {

    private final LayoutInflater inflater;

    private List<LessonItem> items;
    private Book specialInfo;

    /**
     * The direction last applied. It is public, so writing it directly can make sortByFlag skip a
     * needed sort.
     */
    public boolean sortDescending;

    public SpecialDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list. Changes made through it skip notification and sorting.
     */
    public List<LessonItem> getItems() {
        return items;
    }

    @Override
    public SpecialDetailItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_special_detail_content_item, parent, false);
        return new SpecialDetailItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecialDetailItemHolder holder, int position) {
        LessonItem item = items.get(position);
        holder.bind(specialInfo, item);
    }

    public void setData(List<LessonItem> list, Book _specialInfo, boolean descOrder) {
        specialInfo = _specialInfo;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // ignoreFlag is true, so new data is always sorted even when the direction is the same.
        sortItems(descOrder, true);
    }

    /**
     * Only the first playing item is reset, to highlighted 0. The whole list refreshes even when
     * nothing was playing.
     */
    public void resetPlayingItem() {
        LessonItem preItem = null;
        for (LessonItem item : items) {
            if (item.highlighted == 1) {
                preItem = item;
                break;
            }
        }
        if (preItem != null) {
            preItem.highlighted = 0;
        }
        notifyDataSetChanged();
    }

    public void sortByFlag(boolean descOrder) {
        sortItems(descOrder, false);
    }

    public void sortItems(boolean descOrder, boolean ignoreFlag) {
        // For example, with sortDescending false, sortByFlag(false) does nothing, while
        // sortByFlag(true) sorts descending and refreshes.
        if (ignoreFlag || sortDescending != descOrder) {
            sortDescending = descOrder;

            // Collections.sort is stable, so lessons with equal indexInGroup keep their relative
            // order.
            Collections.sort(items, (o1, o2) -> compareByOrder(descOrder, o1, o2));
            notifyDataSetChanged();
        }
    }

    private static int compareByOrder(boolean descOrder, LessonItem o1, LessonItem o2) {
        if (!descOrder) {
            // Ascending by indexInGroup: index 3 against index 5 gives -2, so 3 comes first. The
            // else branch negates this.
            return o1.indexInGroup - o2.indexInGroup;
        } else {
            return -(o1.indexInGroup - o2.indexInGroup);
        }
    }
}
