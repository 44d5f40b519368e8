/*
 * Provides a list of plain names and the row pieces the sibling pickers reuse: newRow inflates one
 * TextView row and NameHolder wraps it, so AreaAdapter and ClassAdapter look the same as this one.
 * Taps only report the name and position; the highlight moves when the caller calls
 * setSelectedPosition, which rebinds all rows.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left list of the grade and province pickers: names, one of them selected (shown in the
 * theme colour); a tap tells the listener.
 */
public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.NameHolder> {

    public interface GradeSelectListener {
        void onSelected(String name, int position);
    }

    private final Context context;
    private List<String> data = new ArrayList<>();
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedPosition = -1;
    private GradeSelectListener listener;

    public GradeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return data;
    }

    public void setOnSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameHolder(newRow(context));
    }

    @Override
    public void onBindViewHolder(@NonNull NameHolder holder, int position) {
        String name = data.get(position);
        holder.text.setText(name);
        // Every bind sets the colour either way, because a recycled row keeps the colour of the
        // row it showed before.
        holder.text.setTextColor(position == selectedPosition ? 0xFF2F7DF6 : Color.DKGRAY);
        holder.text.setOnClickListener(v -> {
            if (listener != null) listener.onSelected(name, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static TextView newRow(Context context) {
        // Inflated with no parent, so the layout's own root params are dropped and replaced below
        // with full width and wrapped height.
        TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grade_name, null, false);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    static class NameHolder extends RecyclerView.ViewHolder {
        /**
         * The row itself is the TextView, so no findViewById is needed.
         */
        final TextView text;

        NameHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
