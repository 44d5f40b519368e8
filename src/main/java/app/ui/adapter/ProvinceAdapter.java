/*
 * Shows one row per string in the given array, all with the same layout, each bound with the
 * shared showCheck flag and the same ProvinceListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.ProvinceViewHolder;

public class ProvinceAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final boolean showCheck;
    private final String[] provinces;
    private ProvinceViewHolder.ProvinceListener provinceListener;

    public ProvinceAdapter(Context context, String[] provinces, ProvinceViewHolder.ProvinceListener provinceListener, boolean showCheck) {
        inflater = LayoutInflater.from(context);
        // The array is kept, not copied, and its length is the row count; the adapter has no
        // method to change it and send notifications.
        this.provinces = provinces;
        this.provinceListener = provinceListener;
        this.showCheck = showCheck;
    }

    @Override
    public int getItemCount() {
        return provinces.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProvinceViewHolder) holder).bind(provinces[position], showCheck);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets a ProvinceViewHolder, since getItemViewType is not overridden here.
        View view = inflater.inflate(R.layout.holder_province, parent, false);
        return new ProvinceViewHolder(view, provinceListener);
    }

}
