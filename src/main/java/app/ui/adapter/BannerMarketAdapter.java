/*
 * Feeds a RecyclerView with one cell per Series, each inflated from the banner market layout and
 * bound through BannerMarketHolder with the shared Channel, the cell's position and the grid's
 * column and row counts. setData replaces the rows and redraws. setListener must run before cells
 * are created, because the listener reaches a holder only in onCreateViewHolder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerMarketHolder;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import lesson.BookSetView;

public class BannerMarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<Series> list;

    private int cols;
    private int rows;

    private Channel data;

    private BookSetView listener;

    public BannerMarketAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList();
    }

    /**
     * The list is cleared first, so null or empty input leaves zero cells. In that case data keeps
     * its previous Channel, because it is only replaced when rows arrive. cols and rows are
     * updated either way.
     */
    public void setData(Channel data, List<Series> list, int cols, int rows) {
        this.cols = cols;
        this.rows = rows;

        this.list.clear();

        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);

            this.data = data;
        }

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * A null argument is ignored, so the previously set listener stays in place.
     */
    public void setListener(BookSetView listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BannerMarketHolder) holder).bind(this.data, list.get(position), cols, position, rows);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        itemView = inflater.inflate(R.layout.adapter_banner_market, parent, false);

        BannerMarketHolder holder = new BannerMarketHolder(itemView);

        // Holders created before a later setListener call keep the listener that was current when
        // they were made.
        holder.setListener(listener);

        return holder;

    }

}
