/*
 * Sets up the text search row on each bind, switching its behaviour on searchMode. Mode 0 makes
 * the input editable and lets the button post the typed text. Any other mode turns both views into
 * taps that ask for the search page. Because holders are recycled, each branch undoes what the
 * other sets.
 */
package com.bravano.vvportal.microlib.page;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Channel;
import microlibevent.SearchButtonEvent;
import microlibevent.SearchClickEvent;

/**
 * The text search row of a channel page (view type 9902). In search mode 0 the user types a
 * keyword and the button searches it (SearchButtonEvent); in any other mode the row is a tap
 * target that opens the search page (SearchClickEvent). The views are built here into the row's
 * LinearLayout (holder_channel_search_search).
 */
public class ChannelSearchSearchHolder extends RecyclerView.ViewHolder {
    private final EditText input;
    private final Button button;

    public ChannelSearchSearchHolder(View view) {
        super(view);
        input = view.findViewById(R.id.channel_search_input);
        button = view.findViewById(R.id.channel_search_button);
    }

    public void bind(Channel channel, int searchMode) {
        input.setHint(channel.title);
        if (searchMode == 0) {
            // setFocusableInTouchMode(true) also makes the view focusable again after a bind in
            // the other mode.
            input.setFocusableInTouchMode(true);
            // Clears the tap listener a previous non-zero-mode bind may have left.
            input.setOnClickListener(null);
            // The text is read and trimmed at tap time; an empty string is posted as it is.
            button.setOnClickListener(v -> EventBus.getDefault().post(new SearchButtonEvent(input.getText().toString().trim())));
        } else {
            // Without focus a tap does not start editing and goes to the click listener instead.
            input.setFocusable(false);
            View.OnClickListener open = v -> EventBus.getDefault().post(new SearchClickEvent());
            input.setOnClickListener(open);
            button.setOnClickListener(open);
        }
    }
}
