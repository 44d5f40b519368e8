/*
 * Fills a notice row with a title, intro and formatted time; unlike MessageViewHolder, it has no
 * cover, unread mark or tap action.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.ShelfItem;

/**
 * A notice of the message list: title, text and time, with no attachment.
 */
public class NoticeViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView intro;
    private final TextView time;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.name);
        intro = itemView.findViewById(R.id.tv_item_subtitle);
        time = itemView.findViewById(R.id.tv_journal_time);
    }

    public void bind(ShelfItem message, int position) {
        title.setText(message.title);
        intro.setText(message.intro);
        // Uses the same 24-hour year-month-day, hour and minute pattern as message rows, so both
        // kinds show time alike.
        time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.sortTime));
    }
}
