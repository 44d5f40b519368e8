/*
 * Binds a list of GoodsItem to a RecyclerView grid and tracks at most one selected position. A
 * click toggles that position: tapping the selected item clears it, tapping another item moves the
 * selection there, and the listener gets the matching callback. Every change to the data, the
 * selection or the compact mode redraws all rows with notifyDataSetChanged, and each bind works
 * out the text size and cover height again from the compact flag.
 */
package goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.vip.GoodsItem;
import com.bumptech.glide.Glide;
import com.domainname.portal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift grid of the VIP page: cover and name of each gift; one item may be shown as selected.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(int position, GoodsItem item);

        void onItemUnselected(int position);
    }

    private final LayoutInflater inflater;
    private List<GoodsItem> data;
    private OnItemSelectListener listener;
    /**
     * -1 means nothing is selected; any index with no row simply matches no bound position.
     */
    private int selectedPosition = -1;
    private boolean compact;

    public GoodsAdapter(Context context, List<GoodsItem> data) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** Narrow screens: smaller covers and names. */
    public void setCompact(boolean compact) {
        this.compact = compact;
        notifyDataSetChanged();
    }

    /** -1 selects nothing. */
    public void setSelectedPosition(int position) {
        // No bounds check is made: the value is only compared with each bound position.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setData(List<GoodsItem> data) {
        // selectedPosition is kept, so after new data it marks whatever item now sits at that
        // index.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(inflater.inflate(R.layout.holder_vip_gift_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        GoodsItem item = data.get(position);
        holder.name.setText(item.getName());
        holder.name.setTextSize(compact ? 11 : 13);
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at a density of 2.0 the compact cover is 96 * 2 = 192 px tall and
        // the normal one 128 * 2 = 256 px.
        lp.height = (int) ((compact ? 96 : 128) * density);
        holder.cover.setLayoutParams(lp);
        Glide.with(holder.cover).load(item.imageUrl).into(holder.cover);
        // Every bind sets the selected state again, so a recycled row does not keep an old
        // highlight.
        holder.itemView.setSelected(position == selectedPosition);
        // Reads the adapter position when the click happens, not the bound position, because the
        // row may have moved since it was bound.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        // NO_POSITION comes when the row was removed or is still being laid out, and such clicks
        // are ignored.
        if (position == RecyclerView.NO_POSITION) return;
        // A second tap on the selected item clears the selection, and the listener is given the
        // position that was cleared.
        if (position == selectedPosition) {
            selectedPosition = -1;
            notifyDataSetChanged();
            if (listener != null) listener.onItemUnselected(position);
        } else {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) listener.onItemSelected(position, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up its two views once, so binding needs no findViewById.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        GoodsHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_gift_cover);
            name = itemView.findViewById(R.id.tv_gift_name);
        }
    }
}
