/*
 * Lists GiftMessage items by name in GradeAdapter's rows, colouring the selected index and passing
 * the tapped item and its position to the listener. Unlike setSelectedPosition, setData does not
 * notify the RecyclerView, so the rows only change after the caller calls notifyDataSetChanged or
 * setSelectedPosition.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import gift.GiftMessage;

/** The right list of the grade picker: the grades of the chosen stage, one of them selected. */
public class ClassAdapter extends RecyclerView.Adapter<GradeAdapter.NameHolder> {

    public interface ClassSelectListener {
        void onSelected(GiftMessage item, int position);
    }

    private final Context context;
    private List<GiftMessage> data = new ArrayList<>();
    private int selectedPosition = -1;
    private ClassSelectListener listener;

    public ClassAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GiftMessage> data) {
        this.data = data;
    }

    /**
     * Returns the held list itself, so changing it changes what the rows show on their next bind.
     */
    public List<GiftMessage> getData() {
        return data;
    }

    public void setOnSelectListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GradeAdapter.NameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GradeAdapter.NameHolder(GradeAdapter.newRow(context));
    }

    @Override
    public void onBindViewHolder(@NonNull GradeAdapter.NameHolder holder, int position) {
        GiftMessage item = data.get(position);
        holder.text.setText(item.name);
        holder.text.setTextColor(position == selectedPosition ? 0xFF2F7DF6 : Color.DKGRAY);
        holder.text.setOnClickListener(v -> {
            // The item is the one captured at bind; the position is read at tap time and may be -1
            // if the row is leaving the list.
            if (listener != null) listener.onSelected(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
