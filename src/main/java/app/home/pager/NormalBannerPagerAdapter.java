/*
 * Pages a channel's entries into ViewPager pages, each a grid bound by HomeCategoryAdapter. Which
 * list feeds the pages is decided once at construction. It uses the components list when
 * useCategories is set. Otherwise it uses groupList when courseMode is set, or seriesList if not.
 * Titles come from tagNames only when categories are not used. setData stores the page size and
 * channel, rebuilds the chosen list, and refreshes every page through POSITION_NONE.
 */
package app.home.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;

import app.bookview.BookItemHelper;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.ui.adapter.HomeCategoryAdapter;

import resource.ResourceResolver;

import lesson.ActionCallback;
import lesson.BookSetView;
import lesson.ChannelDataLoader;

import app.model.GroupRecord;

import decoration.GridItemDecoration;

public class NormalBannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * This is the per-item spacing handed to GridItemDecoration, beside the dimension resource
     * chosen by large.
     */
    private final int dividerSpace;
    private final ArrayList<Series> bannerItems;
    private final ArrayList<GroupRecord> courseItems;
    private final ArrayList<CartItem> categoryItems;
    private final LayoutInflater inflater;
    private final BookSetView listener;
    private final ChannelDataLoader actionHandler;
    private final ActionCallback navigator;
    private final boolean large;
    private final boolean useCategories;
    private final int columns;
    private final ResourceResolver layoutConfig;
    private ArrayList<String> titles;
    private int rowCount;
    private Channel config;
    private final boolean courseMode;
    private int style;

    public NormalBannerPagerAdapter(Context context, int columns, BookSetView listener,
                                    ChannelDataLoader actionHandler, ActionCallback navigator, boolean large, boolean category,
                                    int dividerSpace, ResourceResolver layoutConfig, int style, boolean courseMode) {
        this.courseMode = courseMode;
        this.style = style;
        this.dividerSpace = dividerSpace;
        this.inflater = LayoutInflater.from(context);
        this.columns = columns;
        this.rowCount = 1;
        this.bannerItems = new ArrayList<>();
        this.courseItems = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.categoryItems = new ArrayList<>();
        this.listener = listener;
        this.actionHandler = actionHandler;
        this.navigator = navigator;
        this.large = large;
        this.useCategories = category;
        this.layoutConfig = layoutConfig;
    }

    /**
     * Only the slices relevant to the current mode are non-null. HomeCategoryAdapter receives all
     * of them along with both mode flags.
     */
    private void bindBanner(View v, ArrayList<Series> data, ArrayList<String> titles, ArrayList<CartItem> categories, ArrayList<GroupRecord> courses) {
        RecyclerView.LayoutManager lm;
        HomeCategoryAdapter pagerAdapter;

        RecyclerView rcv = v.findViewById(R.id.rv_banner_normal_small);

        lm = new GridLayoutManager(BaseApplication.instance, columns);
        pagerAdapter = new HomeCategoryAdapter(BaseApplication.instance, config, data, titles, categories, courses, courseMode, listener, actionHandler, navigator, large, useCategories, layoutConfig, style);

        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lm);
        rcv.setAdapter(pagerAdapter);
        rcv.setFocusable(false);
        // Large banners use the normal divider dimension and small ones use the small divider
        // dimension.
        int res = large ? R.dimen.banner_normal_divider : R.dimen.banner_small_divider;
        rcv.addItemDecoration(new GridItemDecoration(BaseApplication.instance, res, 0, -1, dividerSpace));
    }

    /**
     * rows becomes the items-per-page count and must be above zero. A null config still updates
     * rowCount and refreshes, but leaves the earlier lists unchanged.
     */
    public void setData(Channel config, int rows) {
        this.rowCount = rows;
        this.config = config;
        if (config != null) {
            bannerItems.clear();
            courseItems.clear();
            titles.clear();
            categoryItems.clear();
            // In category mode the titles list stays empty, because tagNames is read only for
            // courses or series.
            if (useCategories) {
                if (config.components != null && !config.components.isEmpty()) {
                    categoryItems.addAll(config.components);
                }
            } else {
                if (courseMode) {
                    if (config.groupList != null && !config.groupList.isEmpty()) {
                        courseItems.addAll(config.groupList);
                    }
                } else {
                    if (config.seriesList != null && !config.seriesList.isEmpty()) {
                        bannerItems.addAll(config.seriesList);
                    }
                }
                if (config.tagNames != null && !config.tagNames.isEmpty()) {
                    titles.addAll(config.tagNames);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Picks the same list that instantiateItem slices, so the page count and page contents
        // agree.
        ArrayList items;
        if (useCategories) {
            items = categoryItems;
        } else {
            items = courseMode ? courseItems : bannerItems;
        }
        // Ceiling of size / rowCount. For example, 7 categories with rowCount 4 give 1 remainder
        // 3, so 2 pages. rowCount 0 would divide by zero.
        int pages = items.size() / rowCount;
        return items.size() % rowCount == 0 ? pages : pages + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.layout_normal_banner, container, false);
        ArrayList<Series> books = null;
        ArrayList<GroupRecord> courses = null;
        ArrayList<CartItem> categories = null;
        ArrayList<String> titles = null;
        // Category pages get no titles. Course and series pages get titles sliced with the same
        // position and rowCount as their items.
        if (useCategories) {
            categories = BookItemHelper.paginateList(position, rowCount, categoryItems);
        } else if (courseMode) {
            courses = BookItemHelper.paginateList(position, rowCount, courseItems);
            titles = BookItemHelper.paginateList(position, rowCount, this.titles);
        } else {
            books = BookItemHelper.paginateList(position, rowCount, bannerItems);
            titles = BookItemHelper.paginateList(position, rowCount, this.titles);
        }
        bindBanner(view, books, titles, categories, courses);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
