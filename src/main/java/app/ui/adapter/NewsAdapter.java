/*
 * Lists CmnItem entries as text rows, each bound with the current Channel and its position; clicks
 * go to the ChannelNavigator given at construction. The rows start empty, and only setData fills
 * them and sets the Channel.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.recyclerview.viewholder.BannerNewsItemHolder;

import java.util.ArrayList;

import app.bookmeta.Channel;
import resource.ResourceResolver;
import lesson.ChannelNavigator;

public class NewsAdapter extends RecyclerView.Adapter<BannerNewsItemHolder> {

    private final LayoutInflater inflater;

    private ArrayList<CmnItem> items;

    private final ChannelNavigator listener;

    /**
     * Null until the first accepted setData, so rows bound before that receive a null Channel.
     */
    private Channel host;

    public NewsAdapter(Context context, ResourceResolver holderListener, ChannelNavigator listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull BannerNewsItemHolder holder, int position) {
        CmnItem item = this.items.get(position);
        holder.bind(this.host, item, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
}

    @NonNull
    @Override
    public BannerNewsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = inflater.inflate(R.layout.holder_news_v2_text, parent, false);
        return new BannerNewsItemHolder(itemView, this.listener);
        }

    public void setData(Channel data, ArrayList<CmnItem> cloneItems) {

        // The whole update is rejected when data is null, data's seriesList is empty or cloneItems
        // is null. In those cases host and the rows stay as they were, and no redraw happens.
        if(data == null || data.seriesList.isEmpty() || cloneItems == null){
            return;
        }

        host = data;

        this.items.clear();

        // An empty but non-null cloneItems still clears the rows, replaces host and redraws.
        if(!cloneItems.isEmpty()) {
            items.addAll(cloneItems);
        }
        notifyDataSetChanged();
    }

}
