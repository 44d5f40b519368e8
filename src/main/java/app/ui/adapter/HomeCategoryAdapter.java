/*
 * Lists home categories in one of three modes fixed at construction. Special mode shows CartItem
 * banners, with a holder chosen from the app-wide categoryStyle. Otherwise list mode shows
 * GroupRecord categories and channel mode shows Series, both through NormalBannerHolder, each
 * paired with the title at the same position. Only the lists for the active mode are set up, the
 * others stay null, and no method replaces them afterwards.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.recyclerview.viewholder.CategoryImageHolder;
import com.bravano.vvportal.recyclerview.viewholder.CategoryListHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNoneHolder;
import com.bravano.vvportal.recyclerview.viewholder.NormalBannerHolder;

import java.util.ArrayList;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.model.GroupRecord;
import lesson.ActionCallback;
import lesson.BookSetView;
import lesson.ChannelDataLoader;
import resource.ResourceResolver;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to every NormalBannerHolder.
     */
    private int columnCount;

    private ArrayList<Series> channelItems;
    private ArrayList<String> channelTitles;
    private ArrayList<GroupRecord> categoryItems;
    private ArrayList<CartItem> bannerItems;
    private final LayoutInflater inflater;
    private Channel itemCallback;
    private final ResourceResolver imageLoader;
    private final BookSetView bannerClickListener;
    private final ChannelDataLoader bookClickListener;
    private final ActionCallback categoryClickListener;
    private final boolean showTitle;
    /**
     * Chooses categories over channels when not in special mode; the holder also receives this
     * flag.
     */
    private final boolean useListMode;
    /**
     * Fixed at construction; picks which lists exist and which holders are built.
     */
    private final boolean isSpecialMode;

    public HomeCategoryAdapter(Context context, Channel _itemCallback,
                               ArrayList<Series> _channelItems,
                               ArrayList<String> _channelTitles,
                               ArrayList<CartItem> _bannerItems,
                               ArrayList<GroupRecord> _categoryItems,
                               boolean _useListMode,
                               BookSetView _bannerClickListener,
                               ChannelDataLoader _bookClickListener,
                               ActionCallback _categoryClickListener,
                               boolean _showTitle,
                               boolean _isSpecialMode,
                               ResourceResolver _imageLoader,
                               int _columnCount) {
        columnCount = _columnCount;
        itemCallback = _itemCallback;
        imageLoader = _imageLoader;
        bannerClickListener = _bannerClickListener;
        bookClickListener = _bookClickListener;
        categoryClickListener = _categoryClickListener;
        showTitle = _showTitle;
        isSpecialMode = _isSpecialMode;
        inflater = LayoutInflater.from(context);
        useListMode = _useListMode;

        // Special mode sets up only bannerItems, leaving channelTitles, categoryItems and
        // channelItems null. The other modes leave bannerItems null. A null argument for the
        // active list becomes an empty one, while the caller's non-null list is kept by reference.
        if (isSpecialMode) {
            if (_bannerItems == null) {
                bannerItems = new ArrayList<>();
            } else {
                bannerItems = _bannerItems;
            }
        } else {
            if (useListMode) {
                if (_categoryItems == null) {
                    categoryItems = new ArrayList<>();
                } else {
                    categoryItems = _categoryItems;
                }
            } else {
                if (_channelItems == null) {
                    channelItems = new ArrayList<>();
                } else {
                    channelItems = _channelItems;
                }
            }
            // Titles are read by row position next to the channel or category list, so the title
            // list must have at least as many entries as that list, or binding throws
            // IndexOutOfBoundsException.
            if (_channelTitles == null) {
                channelTitles = new ArrayList<>();
            } else {
                channelTitles = _channelTitles;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In special mode with banners, the configured categoryStyle becomes the view type. In
        // every other case it is -1, which onCreateViewHolder ignores outside special mode.
        // Special mode with no banners also gives -1, but the count is then 0 so no row asks for
        // it.
        return isSpecialMode && bannerItems != null && !bannerItems.isEmpty() ?
                BaseApplication.instance.appConfig.categoryStyle :
                -1;
    }

    @Override
    public int getItemCount() {
        // The count follows only the list of the active mode.
        if (isSpecialMode) {
            return bannerItems != null ? bannerItems.size() : 0;
        } else {
            if (useListMode) {
                return categoryItems != null ? categoryItems.size() : 0;
            } else {
                return channelItems != null ? channelItems.size() : 0;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalBannerHolder) {

            Series series;
            GroupRecord category;
            String channelTitle;

            // In list mode the series is null and in channel mode the category is null, so the
            // holder receives exactly one of them.
            if (useListMode) {
                if (categoryItems == null || channelTitles == null) {
                    return;
                }

                category = categoryItems.get(position);
                series = null;
                channelTitle = channelTitles.get(position);

                ((NormalBannerHolder) holder).bind(position, itemCallback, series,
                        channelTitle, category);
            } else {
                if (channelItems == null || channelTitles == null) {
                    return;
                }

                series = channelItems.get(position);
                category = null;
                channelTitle = channelTitles.get(position);

                ((NormalBannerHolder) holder).bind(position, itemCallback, series,
                        channelTitle, category);
            }
        } else if (holder instanceof CategoryImageHolder) {

            // Image and list holders only exist in special mode, where bannerItems is set up.
            if (bannerItems == null) {
                return;
            }

            CartItem item = bannerItems.get(position);

            ((CategoryImageHolder) holder).bind(position, item, itemCallback);
        } else if (holder instanceof CategoryListHolder) {

            if (bannerItems == null) {
                return;
            }

            CartItem item = bannerItems.get(position);

            ((CategoryListHolder) holder).bind(item, itemCallback);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (isSpecialMode) {
            // Style 2 gives the image holder, style 1 the list holder, and any other style the
            // empty-channel holder. For example, categoryStyle 1 inflates holder_category_list.
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.holder_category_img, parent, false);
                holder = new CategoryImageHolder(view, imageLoader, bookClickListener);
            } else if (viewType == 1) {
                View view = inflater.inflate(R.layout.holder_category_list, parent, false);
                // The list holder gets the inflater, and the category listener rather than the
                // book listener.
                holder = new CategoryListHolder(view, inflater, categoryClickListener);
            } else {
                View view = inflater.inflate(R.layout.holder_channel_none, parent, false);
                holder = new ChannelNoneHolder(view);
            }
        } else {
            // Outside special mode viewType is ignored and every row is a NormalBannerHolder.
            View view = inflater.inflate(R.layout.item_normal_banner, parent, false);
            holder = new NormalBannerHolder(view, showTitle, bannerClickListener, imageLoader,
                    columnCount, useListMode);
        }

        return holder;
    }
}
