/*
 * Renders a message row and opens its detail dialog on tap. bind fills the text, a formatted time,
 * the unread mark and an optional cover. The tap builds a MessageDetailFragment for that message,
 * hands it the callback and shows it through the activity's support fragment manager. This holder
 * never calls the callback itself; the detail fragment does.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.personal.MessageDetailFragment;
import com.domainname.portal.R;

import app.bookmeta.ShelfItem;
import app.image.ImageLoaderUtils;

/**
 * A message of the message list: cover, title, intro, time and an unread mark (order 2 is read).
 * A tap opens the message's detail, whose actions go to the callback.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {

    /** What the message detail asks of its page for the content a message carries. */
    public interface MessageActionCallback {
        void openDetail(ShelfItem message);

        void purchaseItem(ShelfItem message);

        void openItem(ShelfItem message);

        void openSeries(ShelfItem message);

        void openLinkMessage(ShelfItem message);

        void openWebMessage(ShelfItem message);

        /**
         * The only action that takes no message.
         */
        void openVip();
    }

    private final ImageView cover;
    private final TextView title;
    private final TextView intro;
    private final TextView time;
    private final View unread;
    private final MessageActionCallback callback;
    private final Context context;

    public MessageViewHolder(View itemView, MessageActionCallback callback, Context context) {
        super(itemView);
        this.callback = callback;
        this.context = context;
        cover = itemView.findViewById(R.id.iv_book_pic);
        title = itemView.findViewById(R.id.name);
        intro = itemView.findViewById(R.id.tv_item_subtitle);
        time = itemView.findViewById(R.id.tv_journal_time);
        unread = itemView.findViewById(R.id.iv_unread);
    }

    public void bind(ShelfItem message, int position) {
        title.setText(message.title);
        intro.setText(message.intro);
        // Uses a 24-hour pattern of year-month-day, then hour and minute.
        time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.sortTime));
        // Order 2 hides the mark; any other order, 0 included, shows the message as unread.
        unread.setVisibility(message.order == 2 ? View.GONE : View.VISIBLE);
        // A null or empty cover hides the image view, which also clears a cover left from a
        // recycled row.
        if (message.cover != null && !message.cover.isEmpty()) {
            cover.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageAuto(itemView, cover, message.cover);
        } else {
            cover.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(v -> {
            // Only a FragmentActivity has the support fragment manager the dialog needs; with any
            // other context the tap does nothing.
            if (context instanceof FragmentActivity) {
                MessageDetailFragment detail = MessageDetailFragment.newInstance(message);
                detail.setActionCallback(callback);
                // The dialog is added under the tag message_detail.
                detail.show(((FragmentActivity) context).getSupportFragmentManager(), "message_detail");
            }
        });
    }
}
