/*
 * Supplies the pages of a banner ViewPager that loops over a channel's items by reporting many
 * virtual pages and folding each back to a real index. setData copies either the channel's group
 * records or its series, plus its tagNames as per-item image names, then resets startPosition and
 * asks the pager to rebuild. instantiateItem inflates one of two layouts, tags the image view with
 * its record and starts an image load that is given the adapter's CompositeDisposable, which
 * dispose disposes. A click passes a cooldown check and then either posts a GoodsEvent on EventBus
 * or calls the BookSetView. bindItemView reads bookSet, so setData has to run before the pager
 * requests pages.
 */
package banner.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import org.greenrobot.eventbus.EventBus;
import app.device.DeviceUtil;
import app.event.GoodsEvent;
import app.model.GroupRecord;
import app.image.CoverLoader;
import app.image.ImageLoaderUtils;
import io.reactivex.disposables.CompositeDisposable;
import app.util.ClickGuard;
import app.util.HashUtils;
import lesson.BookSetView;

import com.domainname.app.R;
import com.ruffian.library.widget.RImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter
        implements View.OnClickListener {

    private final LayoutInflater inflater;
    private final boolean waistLayout;
    /**
     * Fixed at construction; it picks which list getCount, instantiateItem, bindItemView,
     * getItemSize and openItem read, separately from the flag given to setData.
     */
    private final boolean useGoods;

    private final CompositeDisposable disposables;

    /**
     * Real number of items last copied by setData; toRealPosition divides by it and
     * updateStartPosition tests it for zero.
     */
    private int itemCount;
    private int mode;

    private Channel bookSet;
    private String setId;

    /**
     * Page the pager should open on: 500 when there are items, which leaves 500 virtual pages on
     * either side within the 1000 that getCount reports, otherwise 0.
     */
    public int startPosition;

    private BookSetView clickListener;

    /**
     * Indexed by the same real position as items or goodsItems; each entry is the image name
     * passed to the path helpers for that item.
     */
    private final ArrayList<String> imageUrls;
    private ArrayList<Series> items;
    private ArrayList<GroupRecord> goodsItems;

    public BannerPagerAdapter(Context context, BookSetView clickListener,
                              boolean waistLayout, int mode, boolean useGoods) {
        this.mode = mode;
        items = new ArrayList<>();
        goodsItems = new ArrayList<>();
        imageUrls = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;

        // Both lists are still empty here, so itemCount starts at 0 and startPosition at 0.
        itemCount = useGoods ? goodsItems.size() : items.size();
        this.waistLayout = waistLayout;
        this.useGoods = useGoods;

        disposables = new CompositeDisposable();

        updateStartPosition();
    }

    @Override
    public int getCount() {
        int size = useGoods ? goodsItems.size() : items.size();
        // Two or more items report a fixed 1000 virtual pages that toRealPosition folds back onto
        // the real ones; for example 3 items give 1000, 1 item gives 1 and none gives 0.
        return size != 0 && size != 1 ? 1000 : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged in
        // setData all pages are destroyed and rebuilt from the new lists.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the View itself, as returned by instantiateItem, so it can be removed
        // directly.
        container.removeView(((View) object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, virtual page 500 maps to 500 % 3 = 2, so the third record and the third
        // image name are used.
        final int realPosition = toRealPosition(position);
        final String imgUrlStr = imageUrls.get(realPosition);
        final Series series;
        final GroupRecord group;

        int layoutId = waistLayout ? R.layout.layout_waist : R.layout.layout_big_banner;
        View view = inflater.inflate(layoutId, container, false);
        if (useGoods) {
            series = null;
            group = goodsItems.get(realPosition);
        } else {
            series = items.get(realPosition);
            group = null;
        }
        bindItemView(view, series, imgUrlStr, group);
        // inflate was told not to attach the view, so it is added here; the same view is returned
        // as the key that isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    private void bindItemView(View view, Series series, String imgUrlStr, GroupRecord group) {
        String imgPath;
        RImageView imageView = view.findViewById(R.id.iv_big_banner);
        View maskView = view.findViewById(R.id.mask_big_banner);
        ImageView ivBlur = view.findViewById(R.id.iv_big_banner_blur);
        // Each branch builds the image path from bookSet fields and stores the item's record as a
        // tag on the image view, which openItem later reads back from the clicked view.
        if (useGoods) {
            imgPath = ImageLoaderUtils.getWeikuLogoPath(bookSet.shortName, bookSet.folder, imgUrlStr, bookSet.channelDir, group.imageName, false);
            imageView.setTag(R.id.book_set_goods_obj, group);
        } else {
            imgPath = ImageLoaderUtils.getChannelImagePath(bookSet.folder, setId, String.valueOf(series.id), imgUrlStr);
            imageView.setTag(R.id.book_set_goods_obj, series);
        }
        // Corners are rounded only when the channel uses a grid layout; otherwise a radius of 0
        // gives square corners.
        float realRadius = bookSet.isGridLayout() ? bookSet.cornerRadius : 0;
        imageView.setCornerRadius(realRadius);
        imageView.setOnClickListener(this);

        // An empty path skips loading, leaving whatever the layout shows by default.
        if (!imgPath.isEmpty()) {
            loadBannerImage(imgPath, imageView, ivBlur, maskView);
        }
    }

    private void loadBannerImage(String imgPath, ImageView imageView, ImageView ivBlur, View maskView) {
        // Blur is applied only if the device setting allows it and the inflated layout contains
        // both blur views; findViewById returns null when it does not.
        boolean bBlur = DeviceUtil.isBlurEnabled() && ivBlur != null && maskView != null;
        if (bBlur) {
            maskView.setVisibility(View.VISIBLE);
            ivBlur.setVisibility(View.VISIBLE);
        }
        // The cache key is a hash of the path; on failure either view falls back to the
        // bg_series_def color.
        CoverLoader.loadWithBlur(imgPath, HashUtils.hash(imgPath), bBlur, null, 30, 4,
                disposables, new CoverLoader.ImageLoadCallback() {
                    @Override
                    public void onImageFailed() {
                        if (imageView != null) {
                            imageView.setImageResource(R.color.bg_series_def);
                        }
                    }

                    @Override
                    public void onBlurFailed() {
                        if (ivBlur != null) {
                            ivBlur.setImageResource(R.color.bg_series_def);
                        }
                    }

                    @Override
                    public void onBlurLoaded(Bitmap resource) {
                        if (ivBlur != null) {
                            ivBlur.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onImageLoaded(Bitmap resource) {
                        if (imageView != null) {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    public int toRealPosition(int position) {
        int realCount = itemCount;
        // Zero or one item always maps to index 0, which also avoids a modulo by zero.
        if (realCount == 0 || realCount == 1)
            return 0;
        return position % realCount;
    }

    public void setData(Channel bookSet, boolean useSetGoods) {
        this.bookSet = bookSet;
        // All three lists are cleared before refilling; goods are taken only when useSetGoods is
        // set and groupList is non-empty, otherwise series are taken if present.
        items.clear();
        goodsItems.clear();
        imageUrls.clear();

        setId = bookSet.channelDir;

        if (useSetGoods && bookSet.groupList != null && !bookSet.groupList.isEmpty()) {
            goodsItems.addAll(bookSet.groupList);
            itemCount = bookSet.groupList.size();
        } else {
            if (bookSet.seriesList != null && !bookSet.seriesList.isEmpty()) {
                items.addAll(bookSet.seriesList);
                itemCount = bookSet.seriesList.size();
            }
        }
        // tagNames are appended in either case and are indexed by the same real position as the
        // chosen list.
        imageUrls.addAll(bookSet.tagNames);
        // startPosition is recomputed from the new itemCount before the pager is notified, so a
        // caller reading it after setData gets 500 or 0 for the new data.
        updateStartPosition();
        notifyDataSetChanged();
    }

    public int getItemSize() {
        // Real item count, not the 1000 virtual pages reported by getCount.
        return useGoods ? goodsItems.size() : items.size();
    }

    private void updateStartPosition() {
        startPosition = itemCount == 0 ? 0 : 500;
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives while the shared cooldown is active is ignored.
        if (ClickGuard.isCooldownActive()) {
            return;
        }
        openItem(v);
    }

    /**
     * 点击打开Item
     */
    private void openItem(View v) {
        if (useGoods) {
            GroupRecord group = (GroupRecord) v.getTag(R.id.book_set_goods_obj);
            // The selected group goes out as a GoodsEvent on the default EventBus; handling is
            // left to its subscribers.
            EventBus.getDefault().post(new GoodsEvent(group));
        } else {
            Series s = (Series) v.getTag(R.id.book_set_goods_obj);
            // A view without a series tag is ignored rather than forwarded.
            if (s != null) {
                clickListener.onSeriesSelected(bookSet, s, false, mode);
            }
        }
    }

    /**
     * 取消图片加载任务
     */
    public void dispose() {
        // A disposed CompositeDisposable also disposes anything added to it later, so this call
        // belongs at the end of the adapter's life.
        disposables.dispose();
    }
}
