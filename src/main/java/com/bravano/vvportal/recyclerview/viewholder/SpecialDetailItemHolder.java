/*
 * Shows one lesson row of a column: its title and a year-month label, and on a tap posts a
 * LessonClickEvent with the lesson and its special on the default EventBus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import event.LessonClickEvent;
import menu.LessonItem;

/**
 * A lesson of a special column: its title and year-month; a tap posts the lesson with its
 * special (LessonClickEvent).
 */
public class SpecialDetailItemHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final TextView date;

    public SpecialDetailItemHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        date = itemView.findViewById(R.id.tv_item_subtitle);
    }

    public void bind(Book special, LessonItem item) {
        name.setText(item.title);
        // Month is padded to two digits: a year y with month 3 gives y-03 and month 11 gives y-11;
        // a year of 0 or less leaves the label empty whatever the month.
        date.setText(item.year > 0 ? item.year + "-" + (item.month < 10 ? "0" : "") + item.month : "");
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new LessonClickEvent(item, special)));
    }
}
