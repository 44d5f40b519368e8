/*
 * Splits a series' books into ViewPager pages, each shown as a grid with the configured column
 * count through CourseListAdapter. setData copies the books and computes allAvailable, which is
 * true only if every book is of group-A type and also true when there are none. It then refreshes.
 * setRows sets how many books each page holds, and getCount and instantiateItem both use that
 * value.
 */
package app.home.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;

import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.ui.adapter.CourseListAdapter;

import decoration.GridItemDecoration;

import resource.ResourceResolver;

import lesson.BookSetView;

public class GridPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private final boolean showDivider;
    private final Activity activity;
    private final boolean bigItems;
    private final int columns;
    private final ArrayList<Book> items;
    private final LayoutInflater inflater;
    private final ResourceResolver layoutConfig;
    private Channel config;
    private BookSetView listener;
    /**
     * Items per page, not grid rows. It starts at 1 and must stay above zero because getCount
     * divides by it.
     */
    private int rowCount;
    private Boolean allAvailable;

    public GridPagerAdapter(Activity activity, boolean showDivider, boolean bigItems, int columns, ResourceResolver dims, BookSetView listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.showDivider = showDivider;
        this.bigItems = bigItems;
        this.columns = columns;
        rowCount = 1;
        this.layoutConfig = dims;
        this.listener = listener;
        items = new ArrayList<>();
        allAvailable = true;
    }

    /**
     * The page is freshly inflated, so the optional divider decoration is added only once per
     * page.
     */
    private void bindGrid(View view, ArrayList<Book> books) {
        RecyclerView rcv_image = view.findViewById(R.id.rv_img);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(BaseApplication.instance, columns);
        CourseListAdapter adapter = new CourseListAdapter(activity, books, showDivider, bigItems, columns, allAvailable, layoutConfig, listener, config);
        rcv_image.setHasFixedSize(true);
        rcv_image.setLayoutManager(mLayoutManager);
        rcv_image.setAdapter(adapter);
        rcv_image.setFocusable(false);

        if (showDivider) {
            // Big items use the big-list divider dimension and small items use the small one. The
            // spacing comes from layoutConfig.listItemSpacing.
            int resId = bigItems ? R.dimen.banner_big_list_item_divider : R.dimen.banner_small_list_item_divider;
            rcv_image.addItemDecoration(new GridItemDecoration(activity, resId, 0, -1, layoutConfig.listItemSpacing));
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * series must be non-null. A null or empty book list leaves zero items and zero pages.
     */
    public void setData(Series series, Channel config) {
        items.clear();
        this.config = config;
        if (series.books != null && !series.books.isEmpty()) {
            items.addAll(series.books);
        }
        allAvailable = true;
        // Stops at the first book that is not group-A. For example, types A, A, B give false, and
        // an empty list keeps true.
        for (Book book : items) {
            if (!TypeChecks.isTypeGroupA(book.type)) {
                allAvailable = false;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Calling this does not refresh pages. Call it before setData so the next notifyDataSetChanged
     * uses the new page size.
     */
    public void setRows(int rows) {
        this.rowCount = rows;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling of size / rowCount. For example, 10 books with rowCount 4 give 2 remainder 2, so
        // 3 pages.
        int sum = items.size();
        int remainder = sum % rowCount;
        int page = sum / rowCount;
        return remainder == 0 ? page : page + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE rebuilds every page on each data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.layout_list, container, false);
        ArrayList<Book> pageBooks = BookItemHelper.paginateList(position, rowCount, items);
        bindGrid(view, pageBooks);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
