/*
 * RecyclerView adapter for comment search results with three display states. In placeholder mode
 * there are no rows, which is the state at start and after clearResults. The empty state is one
 * row showing searchKey, used when a search returned nothing. Otherwise there is one row per
 * Comment. setResults replaces the list and the search key, and addResults puts further comments
 * at the start or end. The placeHolder flag and the items list together decide the row count, the
 * view type and which notify call is used.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.meltetor.search.XSearchEmptyHolder;
import com.bravano.vvportal.meltetor.search.XSearchHolder;

import java.util.ArrayList;

import wb.Comment;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private ArrayList<Comment> items = null;

    /**
     * While true, getItemCount is 0 whatever items holds.
     */
    private boolean placeHolder = true;
    private String searchKey = "";

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // With placeHolder false: no items gives 1 empty-state row, and 5 items give 5 result
        // rows.
        if (placeHolder) {
            return 0;
        }

        int n = items.size();
        if (n == 0) {
            return 1;
        } else {
            return n;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the list is empty, not on the position, so all visible rows
        // share one type: 1 for the empty state, 2 for results.
        if (items.size() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Exact class match: a subclass of XSearchHolder would not be bound here.
        if (holder.getClass().equals(XSearchHolder.class)) {
            //搜索结果列表
            Comment model = items.get(position);
            ((XSearchHolder) holder).bindModel(model);
        } else if (holder instanceof XSearchEmptyHolder) {
            //空数据列表
            ((XSearchEmptyHolder) holder).bindKeyword(searchKey);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 1 or 2, so these are the only cases reached.
        switch (viewType) {
            case 1:
                //空数据ViewHolder
                View emptyView = inflater.inflate(R.layout.viewer_layout_search_meltetor_empty_result, parent, false);
                holder = new XSearchEmptyHolder(emptyView);
                break;
            case 2:
                //搜索结果ViewHolder
                View resultView = inflater.inflate(R.layout.viewer_layout_search_meltetor_result, parent, false);
                holder = new XSearchHolder(resultView);
                break;
        }

        return holder;
    }

    /**
     * Back to placeholder mode, so even the empty-state row disappears.
     */
    public void clearResults() {
        items.clear();
        placeHolder = true;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when there are no items.
     */
    public int getFirstItemId() {
        if (items == null || items.isEmpty()) return 0;

        return items.get(0).getId();
    }

    public int getLastItemId() {
        if (items == null || items.isEmpty()) return 0;

        return items.get(items.size() - 1).getId();
    }

    /**
     * Returns the live list; changes made through it skip the notify calls.
     */
    public ArrayList<Comment> getItems() {
        return items;
    }

    public void addResults(boolean atStart, ArrayList<Comment> itemList) {
        // A null or empty batch does nothing, so the current state, placeholder included, stays.
        if (itemList != null && !itemList.isEmpty()) {
            // True when the single empty-state row is showing. Its view type differs from result
            // rows, so a range insert would leave that stale row; a full refresh replaces it.
            boolean hadEmptyRow = !placeHolder && items.isEmpty();
            placeHolder = false;
            if (hadEmptyRow) {
                // The single empty-state row gives way to the new result rows.
                items.addAll(itemList);
                notifyDataSetChanged();
            } else if (atStart) {
                items.addAll(0, itemList);
                notifyItemRangeInserted(0, itemList.size());
            } else {
                int start = items.size();
                items.addAll(itemList);
                notifyItemRangeInserted(start, itemList.size());
            }
        }
    }

    public void setResults(ArrayList<Comment> itemList, String searchKey) {
        // Even an empty or null list ends placeholder mode, so the empty-state row then shows
        // searchKey.
        this.placeHolder = false;

        items.clear();
        if (itemList != null && !itemList.isEmpty()) {
            items.addAll(itemList);
        }
        this.searchKey = searchKey;
        notifyDataSetChanged();
    }
}
