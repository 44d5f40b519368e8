/*
 * Shows filter ranks, where each Rank's group decides its holder: group 1 gives a year holder and
 * any other group a month holder. setFilterItems copies into the adapter's own list, so later
 * changes to the caller's list do not show.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.SpecialFilterMonthHolder;
import com.bravano.vvportal.recyclerview.viewholder.SpecialFilterYearHolder;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Rank;

public class SpecialFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    private List<Rank> filterItems;

    public SpecialFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        filterItems = new ArrayList<>();
    }

    public void setFilterItems(List<Rank> _filterItems) {
        filterItems.clear();
        // A null list just clears the filters.
        if (_filterItems != null) {
            filterItems.addAll(_filterItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The group value is the view type itself. For example, group 1 is a year row, and groups
        // 2 or 0 become month rows.
        return filterItems.get(position).group;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Rank rank = filterItems.get(position);
        if (holder instanceof SpecialFilterYearHolder) {
            ((SpecialFilterYearHolder) holder).bind(rank);
        } else if (holder instanceof SpecialFilterMonthHolder) {
            ((SpecialFilterMonthHolder) holder).bind(rank);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_special_detail_filter_year, parent, false);
            return new SpecialFilterYearHolder(view);
        } else {
            View view = inflater.inflate(R.layout.holder_special_detail_filter_month, parent, false);
            return new SpecialFilterMonthHolder(view);
        }
    }
}
