/*
 * Adapter that shows each series of a channel as one rank-list row, with a background image taken
 * from the channel's image folder and up to three books, each with a cover, display text and
 * author. setChannel stores the channel and hands its seriesList to the adapter as data. convert
 * reads the channel's tagNames, folder, channelDir and cacheState for each row, so setChannel must
 * run before any row binds. The three book buttons report clicks through BaseQuickAdapter's
 * child-click callbacks, and each button's tag holds the Book shown in that slot.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;

import util.DensityUtils;

import app.bookview.TypeChecks;

import app.image.ImageLoaderUtils;

import app.bookmeta.Book;
import app.bookmeta.Series;
import app.bookmeta.Channel;

import app.util.TextFormatUtils;

import app.log.AppLogger;

public class BannerRecRankListAdapter extends BaseQuickAdapter<Series, BaseViewHolder> {

    /**
     * Channel backing the rows; it stays null until setChannel is called, and convert dereferences
     * it on every bind.
     */
    private Channel c;

    public BannerRecRankListAdapter() {
        super(R.layout.layout_banner_rec_rank_list_item);
    }

    public void setChannel(Channel c) {
        // Keeping the channel is required because convert reads per-channel fields from it, not
        // only the series list; a null argument throws NullPointerException here.
        this.c = c;
        this.setNewData(this.c.seriesList);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Registers the three book buttons for the adapter's child-click listener; a handler finds
        // which book was tapped from the tag that convert puts on each button.
        viewHolder.addOnClickListener(R.id.btn_rank_list_1,
                R.id.btn_rank_list_2,
                R.id.btn_rank_list_3);
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Series item) {
        int position = helper.getAdapterPosition();
        // Skips binding while the holder has no adapter position; the position also indexes
        // tagNames, so tagNames is read as parallel to seriesList.
        if (position != RecyclerView.NO_POSITION) {

            // 栏目图像
            RImageView roundChannel = helper.getView(R.id.iv_bg_rank_list);
            roundChannel.setCornerRadius(c.cacheState);
            // Any failure while building or loading the background, including an
            // IndexOutOfBoundsException when tagNames is shorter than seriesList, is only logged,
            // so the book slots below still bind.
            try {
                String tagName = c.tagNames.get(position);
                ImageLoaderUtils.loadImageAuto(
                        roundChannel, roundChannel,
                        ImageLoaderUtils.getChannelImagePath(c.folder, c.channelDir, String.valueOf(item.id), tagName));
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            // 图书
            int bookSize = Math.min(3, item.books.size());

            // 位置显示
            switch (bookSize) {
                // With 1 or 2 books, the unused groups are made invisible but keep their space, so
                // rows line up. A series with no books hides all three groups and buttons.
                case 0:
                    helper.setVisible(R.id.group_rank_list_1, false);
                    helper.setVisible(R.id.group_rank_list_2, false);
                    helper.setVisible(R.id.group_rank_list_3, false);
                    helper.setGone(R.id.btn_rank_list_1, false);
                    helper.setGone(R.id.btn_rank_list_2, false);
                    helper.setGone(R.id.btn_rank_list_3, false);
                    break;
                case 1:
                    helper.setVisible(R.id.group_rank_list_1, true);
                    helper.setVisible(R.id.group_rank_list_2, false);
                    helper.setVisible(R.id.group_rank_list_3, false);
                    helper.setGone(R.id.btn_rank_list_1, true);
                    helper.setGone(R.id.btn_rank_list_2, false);
                    helper.setGone(R.id.btn_rank_list_3, false);
                    break;
                case 2:
                    helper.setVisible(R.id.group_rank_list_1, true);
                    helper.setVisible(R.id.group_rank_list_2, true);
                    helper.setVisible(R.id.group_rank_list_3, false);
                    helper.setGone(R.id.btn_rank_list_1, true);
                    helper.setGone(R.id.btn_rank_list_2, true);
                    helper.setGone(R.id.btn_rank_list_3, false);
                    break;
                case 3:
                    helper.setVisible(R.id.group_rank_list_1, true);
                    helper.setVisible(R.id.group_rank_list_2, true);
                    helper.setVisible(R.id.group_rank_list_3, true);
                    helper.setGone(R.id.btn_rank_list_1, true);
                    helper.setGone(R.id.btn_rank_list_2, true);
                    helper.setGone(R.id.btn_rank_list_3, true);
                    break;
            }
            // 图书尺寸
            int hor_3 = DensityUtils.dpToPx(54.0F);
            // Covers are 54 dp wide; most are 72 dp tall (3:4), and square covers become 54 x 54
            // dp.
            int ver_3 = DensityUtils.dpToPx(72.0F);

            // 图书
            for (int i = 0; i < bookSize; i++) {
                // bookSize is capped at 3, so for a series of 5 books, i runs 0, 1, 2 and the last
                // two books are never shown.
                Book book = item.books.get(i);

                // 封面地址
                String path = ImageLoaderUtils.getCoverUrlOf(book);
                String text = TextFormatUtils.getDisplayText(book);

                // 记录书籍对象
                RImageView cover;

                // Index 0 and 1 pick the first and second slot; the else branch serves index 2,
                // the highest value i can reach.
                if (i == 0) {
                    cover = helper.getView(R.id.iv_cover_rank_list_1);
                    // The button tag is how a click handler learns which Book this slot shows.
                    helper.getView(R.id.btn_rank_list_1).setTag(book);
                    helper.setText(R.id.tv_rank_list_1_name, text);
                    helper.setText(R.id.tv_rank_list_1_author, book.author2);
                } else if (i == 1) {
                    cover = helper.getView(R.id.iv_cover_rank_list_2);
                    helper.getView(R.id.btn_rank_list_2).setTag(book);
                    helper.setText(R.id.tv_rank_list_2_name, text);
                    helper.setText(R.id.tv_rank_list_2_author, book.author2);
                } else {
                    cover = helper.getView(R.id.iv_cover_rank_list_3);
                    helper.getView(R.id.btn_rank_list_3).setTag(book);
                    helper.setText(R.id.tv_rank_list_3_name, text);
                    helper.setText(R.id.tv_rank_list_3_author, book.author2);
                }

                // 封面尺寸
                boolean is31 = TypeChecks.isSquareCover(book);

                // Width and height are rewritten for every shown slot, so a recycled cover never
                // keeps the size of the book it showed before.
                ViewGroup.LayoutParams params = cover.getLayoutParams();
                params.width = hor_3;
                if (is31) {
                    params.height = hor_3;
                } else {
                    params.height = ver_3;
                }

                // 没有封面的背景
                cover.setCornerRadius(BaseApplication.instance.appInfo.setting002);
                // 加载封面
                ImageLoaderUtils.loadImageAuto(cover, cover, path);
            }
        }
    }
}
