/*
 * Shows up to maxCount entries of a JSON array, binding each entry with the context. A null array
 * gives no rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerResourceDownloadListItemHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloadAdapter extends RecyclerView.Adapter<BannerResourceDownloadListItemHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private JSONArray jsonItems;
    private int maxCount;

    public ResourceDownloadAdapter(Context context, JSONArray array, int _maxCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.jsonItems = array;
        this.maxCount = _maxCount;
    }

    @Override
    public BannerResourceDownloadListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_banner_resource_download_item, parent, false);
        return new BannerResourceDownloadListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerResourceDownloadListItemHolder holder, int position) {
        try {
            // optJSONObject gives null when the entry is not an object, so the holder may receive
            // null.
            JSONObject jsonObject = jsonItems.optJSONObject(position);
            holder.bind(context, jsonObject);
        } catch (Exception e) {
            // Any exception from bind is only printed, and the row keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (jsonItems == null) {
            return 0;
        }
        // For example, maxCount 3 with 5 entries shows 3 rows.
        return Math.min(maxCount, jsonItems.length());
    }
}
