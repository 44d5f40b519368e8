/*
 * Holds a row that bind collapses with GONE, so an unsupported or empty entry takes no space in
 * the list.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Placeholder row for an empty list or an unknown channel type: shows nothing.
 */
public class ChannelNoneHolder extends RecyclerView.ViewHolder {
    public ChannelNoneHolder(View itemView) {
        super(itemView);
    }

    public void bind() {
        itemView.setVisibility(View.GONE);
    }
}
