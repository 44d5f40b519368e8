/*
 * Shows a channel's first series as a raised card holding up to priority book rows, each inflated
 * into a plain container rather than a RecyclerView. bind clears the container, adds rows through
 * addItemViews and passes whether any books were left out to the title bar as its more flag. Each
 * row carries its Book as the view tag; tapping a row posts that book in a RefWrapper, and the
 * more button posts a SectionMoreEvent for the stored section and channel, both on the default
 * EventBus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.portal.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import app.model5.RefWrapper;
import events.SectionMoreEvent;
import com.ruffian.library.widget.helper.CardLayoutHelper;
import app.image.ImageLoaderUtils;
import app.util.TextFormatUtils;
import org.greenrobot.eventbus.EventBus;
import com.blankj.utilcode.util.CollectionUtils;
import util.DensityUtils;

public class BannerSmallImgCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.card_rl_small_img_card)
    RConstraintLayout cardLayout;
    @BindView(R.id.ctb_banner_small_img_card)
    ChannelTitleBar ctb;
    @BindView(R.id.container_item_small_img_card)
    ViewGroup containerItem;
    private final View rootView;
    private Series section;
    /**
     * section and channelItem are set by bind and read by onMoreClick; section stays null for a
     * channel without series.
     */
    private Channel channelItem;

    public BannerSmallImgCardHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        rootView = view;
        ctb.setChannelTitleMoreClickListener(this::onMoreClick);
    }

    /**
     * Inflates one row per book up to priority and reports whether any book was left out: priority
     * 3 with 5 books adds 3 rows and returns true; priority 5 with 3 books adds 3 and returns
     * false; priority 0 adds none and returns true when there are books.
     */
    private boolean addItemViews(int priority, ArrayList<Book> items, ViewGroup viewGroup) {
        int maxVisibleItem = priority;
        int visibleItem = Math.min(maxVisibleItem, items.size());
        boolean hasMoreButton;

        hasMoreButton = items.size() > visibleItem;

        LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);

        int imageSize = DensityUtils.dpToPx(94);
        int tallImageSize = DensityUtils.dpToPx(126);

        for (int i = 0; i < visibleItem; ++i) {
            Book book = items.get(i);
            View view = inflater.inflate(R.layout.layout_item_banner_small_img_card, viewGroup, false);
            view.setTag(book);
            // The holder is the click listener of every row; onClick tells the rows apart by their
            // tag.
            view.setOnClickListener(this);
            RImageView ivCover = (RImageView) view.findViewById(R.id.iv_cover_small_img_card);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name_small_img_card);
            TextView tvIntro = (TextView) view.findViewById(R.id.tv_intro_small_img_card);
            TextView tvAuthor = (TextView) view.findViewById(R.id.tv_author_small_img_card);

            // 设置封面和控件高度
            String cover = ImageLoaderUtils.getCoverUrlOf(book);
            boolean tall = TypeChecks.isItemTypeGroupC(book);
            ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
            layoutParams.width = imageSize;
            // isItemTypeGroupC books get a 94 by 94 dp cover; all others get 94 dp wide by 126 dp
            // high.
            if (tall) {
                layoutParams.height = imageSize;
            } else {
                layoutParams.height = tallImageSize;
            }
            ivCover.setCornerRadius(BaseApplication.instance.appInfo.setting002);
            ImageLoaderUtils.loadImageAuto(ivCover, ivCover, cover);

            tvName.setText(TextFormatUtils.getDisplayText(book));
            tvIntro.setText(book.intro);
            tvAuthor.setText(book.author2);

            viewGroup.addView(view);
        }
        return hasMoreButton;
    }

    private void onMoreClick() {
        // Does nothing before a bind or when the bound channel has no series.
        if (section == null || channelItem == null)
            return;
        if (!TypeChecks.isType11Alt(section.type)) {
            EventBus.getDefault().post(new SectionMoreEvent(section.id,
                            section.identifier,
                            section.companyId,
                            section.companyIdentifier,
                            0,
                            channelItem.title,
                            channelItem)
            );
        }
    }

    public void bind(int position, Channel channelItem) {
        this.channelItem = channelItem;

        boolean hasMoreButton = false;
        section = null;
        // Cleared on every bind so views from the last bound channel do not stay.
        containerItem.removeAllViews();
        if (channelItem.seriesList.size() != 0) {
            section = channelItem.seriesList.get(0);
            // isType11Alt sections and empty book lists add no rows, so the more flag stays false.
            if (!TypeChecks.isType11Alt(section.type) && CollectionUtils.isNotEmpty(section.books)) {
                hasMoreButton = addItemViews(channelItem.priority, section.books, containerItem);
            }
        }

        rootView.setBackgroundColor(channelItem.downloadState);
        ctb.setStyle(true);
        BookItemHelper.updateTitleBarWithFlag(channelItem.version, channelItem.title, channelItem.intro,
                ctb, hasMoreButton);

        BookItemHelper.bindItemTopMargin(rootView, channelItem);

        // Corner radius and shadow come from app settings and are applied on every bind; elevation
        // needs API 21.
        CardLayoutHelper helper = cardLayout.getHelper();
        helper.setCornerRadius(BaseApplication.instance.appInfo.setting003);
        helper.setShadowAlpha(BaseApplication.instance.appSettings.cardShadowAlpha);
        if (Build.VERSION.SDK_INT >= 21) {
            cardLayout.setElevation(DensityUtils.dpToPx(6));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a Book tag are ignored.
        if (tag instanceof Book) {
            Book book = (Book) tag;
            EventBus.getDefault().post(new RefWrapper(book));
        }
    }
}
