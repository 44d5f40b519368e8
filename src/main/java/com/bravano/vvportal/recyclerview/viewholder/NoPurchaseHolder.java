/*
 * Shows an empty-state row only while its list has no data, and reports taps together with the
 * list type.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty-list row of the purchase (0), message (1) and service (2) lists: shown only while the list
 * has no data; a tap asks the listener to act for that list type.
 */
public class NoPurchaseHolder extends RecyclerView.ViewHolder {
    public interface EmptyListener {
        void onEmptyAction(int type);
    }

    private final EmptyListener listener;

    public NoPurchaseHolder(View itemView, EmptyListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bind(int type, boolean hasData) {
        // Holders are recycled, so visibility is set both ways on every bind.
        itemView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        // The listener is set even while the row is hidden, but a GONE view gets no taps, so it
        // fires only when shown.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmptyAction(type);
            }
        });
    }
}
