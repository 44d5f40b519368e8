/*
 * Channel adapter whose span size and listeners come from the caller. It sets the top navigation
 * visibility on the base class and, on each refresh, replaces the channel list and redraws it in
 * full.
 */
package app.ui.adapter;

import android.app.Activity;
import android.util.SparseIntArray;

import java.util.List;

import app.adapter.ChannelAdapter;
import app.bookmeta.Channel;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;

public class SimpleListAdapter extends ChannelAdapter {

    public SimpleListAdapter(
            androidx.lifecycle.Lifecycle lifecycleOwner,
            int spanSize,
            Activity activity,
            SparseIntArray iconMap,
            ChannelActionHandler channelHelper,
            BookSetView bookSetView,
            ActionCallback actionCallback,
            ChannelNavigator channelNavigator,
            ChannelDataLoader channelDataLoader,
            AdapterHelper adapterHelper,
            Boolean isTopNavVisible
    ) {
        super(lifecycleOwner, activity, channelHelper, bookSetView, channelNavigator, channelDataLoader, iconMap, spanSize, -1, "", "", false);
        setListeners(actionCallback, adapterHelper);
        setTopNavVisible(isTopNavVisible);
    }

    public void refreshData(List<Channel> newData, boolean isResetGroupIds) {
        items.clear();
        // Null or empty data always clears the group ids; otherwise they are cleared only when
        // isResetGroupIds is set.
        if (newData == null || newData.isEmpty()) {
            itemGroupIds.clear();
        } else {
            if (isResetGroupIds) itemGroupIds.clear();
            items.addAll(newData);
        }
        // A full redraw follows every refresh, including one that leaves the list empty.
        notifyDataSetChanged();
    }
}
