/*
 * Pages a channel's micro-banner entries into ViewPager pages, each a MicroItemAdapter grid.
 * setConfig stores the page size, column count, channel and spacing. loadItems then copies either
 * groupList (courseMode) or seriesList, plus the tagNames titles, and refreshes. courseMode is
 * fixed at construction and decides which list drives the count and the pages.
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

import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.ui.adapter.MicroItemAdapter;

import resource.ResourceResolver;

import lesson.BookSetView;

import app.model.GroupRecord;

import decoration.GridItemDecoration;

public class MicroBannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private final Context context;
    private final ArrayList<Series> bannerItems;
    private final ArrayList<GroupRecord> courseItems;
    private LayoutInflater inflater;
    private final BookSetView listener;
    private final ResourceResolver layoutConfig;
    /**
     * Stays 0 until setConfig runs, and it is used as the grid span count. So setConfig must
     * precede building any page.
     */
    private int columns;
    private ArrayList<String> titles;
    private int rowCount;
    private Channel config;
    private final boolean courseMode;
    private int style;
    private int spacing;

    public MicroBannerPagerAdapter(Context context, ResourceResolver dims, BookSetView listener, int style, boolean courseMode) {
        this.courseMode = courseMode;
        this.style = style;
        this.layoutConfig = dims;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rowCount = 1;
        this.bannerItems = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.courseItems = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Only one of data and courses is non-null, depending on courseMode. Both are passed through,
     * along with this page's titles.
     */
    private void bindMicroBanner(View v, ArrayList<Series> data, ArrayList<String> titles, ArrayList<GroupRecord> courses) {
        RecyclerView rcv = v.findViewById(R.id.rv_banner_micro);
        RecyclerView.LayoutManager lm = new GridLayoutManager(BaseApplication.instance, columns);
        MicroItemAdapter adapter = new MicroItemAdapter(BaseApplication.instance, config, data, courses, courseMode, titles, listener, layoutConfig, style);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lm);
        rcv.setAdapter(adapter);
        rcv.setFocusable(false);

        // The decoration uses the spacing from setConfig and the resolver's microItemSpacing.
        rcv.addItemDecoration(new GridItemDecoration(context, -1, spacing, -1, layoutConfig.microItemSpacing));
    }

    /**
     * Dereferences config, so setConfig with a non-null channel must be called first. The titles
     * are filled in both modes.
     */
    public void loadItems() {
        bannerItems.clear();
        titles.clear();
        courseItems.clear();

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
        notifyDataSetChanged();
    }

    public void setConfig(int rowCount, Channel config, int columns, int spacing) {
        this.rowCount = rowCount;
        this.columns = columns;
        this.config = config;
        this.spacing = spacing;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Only the list matching courseMode counts. The titles never affect the page count.
        ArrayList<?> items = courseMode ? courseItems : bannerItems;
        int sum = items.size();
        // Returns 0 for an empty list or zero rowCount, which avoids the division below. Otherwise
        // it gives the ceiling. For example, 5 items with rowCount 2 give 3 pages.
        if (sum == 0 || rowCount == 0) {
            return 0;
        }
        int remainder = sum % rowCount;
        int page = sum / rowCount;
        return remainder == 0 ? page : page + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.layout_banner_micro, container, false);
        ArrayList<Series> books = null;
        ArrayList<GroupRecord> courses = null;
        if (courseMode) {
            courses = BookItemHelper.paginateList(position, rowCount, courseItems);
        } else {
            books = BookItemHelper.paginateList(position, rowCount, bannerItems);
        }
        // The titles are sliced with the same position and rowCount as the items, so each page
        // receives the titles paged alongside its entries.
        ArrayList<String> titles = BookItemHelper.paginateList(position, rowCount, this.titles);
        bindMicroBanner(view, books, titles, courses);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
