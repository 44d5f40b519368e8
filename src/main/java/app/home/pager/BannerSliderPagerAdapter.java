/*
 * Pages a channel's series list for a ViewPager. Each page is a three-column grid whose adapter
 * receives the channel config, layout type, page index and click listener. setData replaces the
 * list and refreshes. The page count is fixed at three series per page, while the slice for each
 * page comes from paginateList using pageSize. So setPageSize and setData must run before pages
 * are built.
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
import java.util.List;

import app.bookview.BookItemHelper;

import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.ui.adapter.BannerMarketAdapter;

import decoration.ListItemDecoration;

import lesson.BookSetView;

public class BannerSliderPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<Series> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Activity activity;
    private BookSetView listener;
    private Channel config;
    private int pageSize;
    private int layoutType;

    public BannerSliderPagerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Each page is freshly inflated, so the layout manager, adapter and item decoration are
     * attached exactly once per page view.
     */
    private void bindGrid(View v, List<Series> data, int index) {
        RecyclerView rcv = v.findViewById(R.id.rv_img);
        RecyclerView.LayoutManager lm = new GridLayoutManager(BaseApplication.instance, 3);
        BannerMarketAdapter adapter = new BannerMarketAdapter(activity);
        adapter.setListener(listener);
        adapter.setData(config, data, layoutType, index);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lm);
        rcv.setAdapter(adapter);
        rcv.setFocusable(false);
        rcv.addItemDecoration(new ListItemDecoration(BaseApplication.instance, 0, R.dimen.banner_slider_item_divider, 0));
    }

    /**
     * config must be non-null. items refers to config.seriesList directly, and that list must be
     * non-null before getCount runs.
     */
    public void setData(Channel config, int type) {
        this.config = config;
        this.layoutType = type;
        items = config.seriesList;
        notifyDataSetChanged();
    }

    public void setListener(BookSetView listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Ceiling of count / 3. For example, 7 series give 7 / 3 = 2 with remainder 1, so 3 pages.
        // Zero series give 0 pages.
        int count = items.size();
        int remainder = count % 3;
        int page = count / 3;
        return remainder == 0 ? page : page + 1;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.layout_list, container, false);
        // The page's series come from paginateList with this position and pageSize. The grid
        // adapter also receives the page index.
        List<Series> list = BookItemHelper.paginateList(position, pageSize, items);
        bindGrid(view, list, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // a key to its view.
        return view == object;
    }
}
