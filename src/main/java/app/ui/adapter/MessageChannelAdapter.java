/*
 * Lists ShelfItem messages, or a single NoPurchaseHolder placeholder row when there are none. View
 * type 0 means the list is empty and type 1 means it has messages. setMessages refills the
 * adapter's own list and records whether anything arrived, which the placeholder receives when
 * bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.MessageViewHolder;
import com.bravano.vvportal.recyclerview.viewholder.NoPurchaseHolder;
import com.bravano.vvportal.recyclerview.viewholder.NoticeViewHolder;

import java.util.ArrayList;

import app.bookmeta.ShelfItem;

public class MessageChannelAdapter extends RecyclerView.Adapter {
    private MessageViewHolder.MessageActionCallback noticeListener;
    private ArrayList<ShelfItem> messages;
    private LayoutInflater inflater;
    private boolean hasMessages;

    private NoPurchaseHolder.EmptyListener emptyListener;

    private Context context;

    public MessageChannelAdapter(Context context, MessageViewHolder.MessageActionCallback noticeListener, NoPurchaseHolder.EmptyListener emptyListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.noticeListener = noticeListener;
        this.emptyListener = emptyListener;
        this.messages = new ArrayList<>();
        // Starts true although the list is still empty, so a placeholder bound before the first
        // setMessages call is told there are messages.
        hasMessages = true;

        Resources r = context.getResources();
        r.getDimensionPixelSize(R.dimen.iv_msg_width);
        r.getDimensionPixelSize(R.dimen.iv_msg_height);
    }

    public void markMessageRead(int position) {
        // Sets the message's order to 2 and rebinds only that row. position must index messages,
        // so this cannot be used while the placeholder is showing.
        messages.get(position).order = 2;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        int size = messages.size();
        // An empty list still yields one row so the placeholder can be shown; with 3 messages the
        // count is 3, not 4.
        return  size == 0 ? 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position, so all rows
        // share one type.
        if (messages.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setMessages(ArrayList<ShelfItem> messagesNew) {
        hasMessages = false;
        // The incoming list is copied into the adapter's own list, so later changes by the caller
        // are not seen. Null and empty input both leave hasMessages false.
        messages.clear();
        if (messagesNew != null && !messagesNew.isEmpty()) {
            hasMessages = true;
            messages.addAll(messagesNew);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).bind(messages.get(position), position);
        }else if(holder instanceof  NoPurchaseHolder){
            ((NoPurchaseHolder) holder).bind(1, hasMessages);
        } else if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(messages.get(position), position);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = inflater.inflate(R.layout.holder_no_purchase, parent, false);
            holder = new NoPurchaseHolder(view, emptyListener);
        } else {
            View view = inflater.inflate(R.layout.holder_message_channel, parent, false);
            holder = new MessageViewHolder(view, noticeListener, context);
        }

        return holder;
    }
}
