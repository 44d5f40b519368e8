/*
 * Shows place names in rows borrowed from GradeAdapter (newRow and NameHolder), colouring the
 * selected index and reporting taps to the listener. A tap does not move the highlight: the caller
 * decides and calls setSelected, which rebinds every row so the old highlight clears.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The district list of the province picker (Shanghai's districts), one of them selected. */
public class AreaAdapter extends RecyclerView.Adapter<GradeAdapter.NameHolder> {

    public interface AreaSelectListener {
        void onSelect(String name, int position);
    }

    private final Context context;
    private List<String> data = new ArrayList<>();
    /**
     * -1 means no row is highlighted; any index outside the list does the same.
     */
    private int selected = -1;
    private AreaSelectListener listener;

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GradeAdapter.NameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GradeAdapter.NameHolder(GradeAdapter.newRow(context));
    }

    @Override
    public void onBindViewHolder(@NonNull GradeAdapter.NameHolder holder, int position) {
        String name = data.get(position);
        holder.text.setText(name);
        holder.text.setTextColor(position == selected ? 0xFF2F7DF6 : Color.DKGRAY);
        holder.text.setOnClickListener(v -> {
            // The name is the one captured at bind; the position is read at tap time and may be -1
            // if the row is being removed.
            if (listener != null) listener.onSelect(name, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
