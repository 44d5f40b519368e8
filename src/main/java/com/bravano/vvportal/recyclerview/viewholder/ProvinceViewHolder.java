/*
 * Shows one row of a province list: bind puts the name in the text view, shows or hides the check
 * mark, and wires a tap that hands that province's name to the listener given at construction.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

/**
 * A province in the province picker: its name and, when asked, a check mark; a tap picks it.
 */
public class ProvinceViewHolder extends RecyclerView.ViewHolder {
    public interface ProvinceListener {
        void onProvinceSelected(String province);
    }

    private final TextView name;
    private final View check;
    /**
     * May be null; the tap handler then does nothing.
     */
    private final ProvinceListener listener;

    public ProvinceViewHolder(View itemView, ProvinceListener listener) {
        super(itemView);
        this.listener = listener;
        name = itemView.findViewById(R.id.name);
        check = itemView.findViewById(R.id.iv_check);
    }

    public void bind(String province, boolean showCheck) {
        name.setText(province);
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled row reports the province it shows now, not the
        // one it was first bound to.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onProvinceSelected(province);
            }
        });
    }
}
