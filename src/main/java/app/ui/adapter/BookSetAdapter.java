/*
 * Channel adapter for the book set screen that configures the shared ChannelAdapter with a span
 * size of 5 and replaces its channel list on refresh. When either AppTypes flag read in the
 * constructor is set, only the first channel of each refresh is kept.
 */
package app.ui.adapter;

import android.util.SparseIntArray;

import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBookPackageCoverHolder;

import java.util.List;

import app.adapter.ChannelAdapter;
import app.bookmeta.Channel;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import app.bookview.AppTypes;

public class BookSetAdapter extends ChannelAdapter {

    private boolean firstOnly;
    private boolean firstOnlyFlag;

    public BookSetAdapter(
            androidx.lifecycle.Lifecycle lifecycleOwner,
            BookSetActivity activity,
            SparseIntArray iconMap,
            ChannelActionHandler channelHelper,
            BookSetView bookSetView,
            ChannelNavigator bookSetNavigator,
            ChannelDataLoader bookSetDataLoader,
            ChannelBookPackageCoverHolder.PackageListener listener
    ) {
        super(lifecycleOwner, activity, channelHelper, bookSetView, bookSetNavigator, bookSetDataLoader, iconMap, 5, -1, "", "", false);
        setPackageListener(listener);
        firstOnly = AppTypes.isType4();
        firstOnlyFlag = AppTypes.isType1();
    }

    public void refreshData(List<Channel> newData, boolean isResetGroupIds) {
        items.clear();
        if (newData == null || newData.isEmpty()) {
            // Null or empty data always drops the stored group ids, whatever isResetGroupIds says.
            itemGroupIds.clear();
        } else {
            if (isResetGroupIds) itemGroupIds.clear();
            // In this mode only row 0 is redrawn with notifyItemChanged, and the method returns
            // before the full notifyDataSetChanged below.
            if (firstOnly || firstOnlyFlag) {
                items.add(newData.get(0));
                notifyItemChanged(0);
                return;
            } else {
                items.addAll(newData);
            }
        }
        notifyDataSetChanged();
    }
}
