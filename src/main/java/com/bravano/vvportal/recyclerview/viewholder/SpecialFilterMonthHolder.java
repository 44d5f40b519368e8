/*
 * Binds one month choice of a filter: the text is the rank's score as a number, the selected state
 * follows rank.enabled so the layout can mark it, and a tap posts a FilterItemEvent for that rank
 * on the default EventBus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Rank;

/**
 * A month of the special detail's filter: its number, marked when enabled; a tap posts a
 * FilterItemEvent.
 */
public class SpecialFilterMonthHolder extends RecyclerView.ViewHolder {
    private final TextView name;

    public SpecialFilterMonthHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(Rank rank) {
        name.setText(String.valueOf(rank.score));
        name.setSelected(rank.enabled);
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new FilterItemEvent(rank)));
    }
}
