/*
 * Shows a channel's first series as a card of book items with a title bar whose more button
 * forwards to the ActionCallback. The constructor binds views and builds a horizontal list with
 * one adapter that lasts for the holder's life. Each bind merges the channel's JSON web info into
 * the books, refills the adapter, replaces the layout manager according to the channel's priority
 * and restyles the card as either a raised grid card or a flat strip. bind stores the section,
 * title and channel that onMoreClick later reads, so a more click reports the last bound channel.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.portal.R;
import com.google.gson.Gson;
import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.customview.CustomLinearLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.RecommendBannerAdapter;
import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.FileInfo;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import decoration.ListItemDecoration;
import decoration.LrcItemAnimator;
import app.device.DeviceUtil;
import resource.ResourceResolver;
import com.ruffian.library.widget.helper.CardLayoutHelper;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import util.ColorUtil;
import util.DensityUtils;

public class BannerRecommenderHolder extends RecyclerView.ViewHolder implements ChannelTitleBar.MoreClickListener {

    private ResourceResolver listener;
    private ActionCallback presenter;
    private final View rootView;
    @BindView(R.id.ctb_banner_recommend)
    ChannelTitleBar channelTitleBar;
    @BindView(R.id.rv_banner_recommend)
    RecyclerView recyclerView;
    @BindView(R.id.card_rl_recommend)
    RConstraintLayout cardLayout;

    /**
     * One adapter for the holder's life; bind changes its items, lock flag and column count rather
     * than replacing it.
     */
    private RecommendBannerAdapter adapter;
    /**
     * First series of the last bound channel that had series; null until such a bind.
     */
    private Series section;
    private String title;
    private Channel channelItem;

    public BannerRecommenderHolder(View itemView, ResourceResolver listener, AdapterHelper adapterHelper, ActionCallback presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rootView = itemView;
        this.listener = listener;
        this.presenter = presenter;
        initView(adapterHelper);
    }

    /**
     * Copies each book's web extra and share (FileInfo remoteUrl/localPath, keyed by length = book
     * id) from the channel's JSON list (Channel.note) onto the books; a null list or books changes nothing.
     */
    private void mergeTagInfo(String appWebInfo, ArrayList<Book> books) {
        Gson gson = new Gson();
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>();

        Type type = new com.google.gson.reflect.TypeToken<List<FileInfo>>() {
        }.getType();
        fileInfoList = gson.fromJson(appWebInfo, type);

        if (books != null) {
            if (fileInfoList != null) {
                // Every book whose id matches an entry takes its values, so if two entries share
                // an id the later entry wins.
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo b = fileInfoList.get(i);

                    for (int j = 0; j < books.size(); j++) {
                        Book a = books.get(j);
                        if (b.length == a.id) {
                            a.appWebExtra = b.remoteUrl;
                            a.appWebShare = b.localPath;
                        }
                    }
                }
            }
        }
    }

    private void initView(AdapterHelper adapterHelper) {
        channelTitleBar.setChannelTitleMoreClickListener(this);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = null;
        // Only the CustomLinearLayoutManager below reaches the list, and bind sets the manager
        // again for each channel.
        layoutManager = new GridLayoutManager(BaseApplication.instance, 4);
        Context context = BaseApplication.instance;

        // Column count passed to the custom manager: 10 on a large tablet, 7 on other tablets, 4
        // on phones.
        int columns = DeviceUtil.isTablet()
                ? DeviceUtil.isLargeTablet() ? 10 : 7
                : 4;

        layoutManager = new CustomLinearLayoutManager(context, 1, false, columns);
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        // Replaces the earlier true, so the list may resize with its content.
        recyclerView.setHasFixedSize(false);

        adapter = new RecommendBannerAdapter(BaseApplication.instance, listener);
        adapter.setClickListener(adapterHelper);
        recyclerView.setItemAnimator(new LrcItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListItemDecoration(BaseApplication.instance, 0, R.dimen.banner_slider_item_divider, 0));
    }


    @Override
    public void onMoreClick() {
        // Sections of the isType11Alt kind get no more action, matching bind, which shows no items
        // for them.
        if (!TypeChecks.isType11Alt(section.type)) {
            presenter.onContentAction(section.id,section.identifier,section.companyId,section.companyIdentifier,0,title,channelItem);
        }
    }

    public void bind(Channel channelItem) {
        this.channelItem = channelItem;
        // With no sections, the books are cleared; section and title keep the values from the
        // previous channel this holder showed.
        if (channelItem.seriesList.size() != 0) {
            section = channelItem.seriesList.get(0);
            mergeTagInfo(channelItem.note, section.books);
            title = channelItem.title;

            adapter.setShowLock(channelItem.isGridLayout());
            // Sections of this type show no items.
            if (TypeChecks.isType11Alt(section.type)) {
                adapter.clearItems();
            } else {
                adapter.setItems(section.books, channelItem.isGridLayout());
            }
        } else {
            adapter.clearItems();
        }

        // 设置 layoutManager
        int rvType = channelItem.priority;
        RecyclerView.LayoutManager layoutManager = null;
        // Priority above 1 (e.g. 2) gives a 4-column grid; 1 or less gives the horizontal strip
        // with the device column count. A new manager is made on every bind.
        if (rvType > 1) {
            layoutManager = new GridLayoutManager(BaseApplication.instance, 4);
        } else {
            Context context = BaseApplication.instance;

            int columns = DeviceUtil.isTablet()
                    ? DeviceUtil.isLargeTablet() ? 10 : 7
                    : 4;

            layoutManager = new CustomLinearLayoutManager(context, 1, false, columns);
            ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        recyclerView.setLayoutManager(layoutManager);

        // The adapter takes the raw priority as its column count.
        adapter.setColumns(rvType);

        int defaultCardViewColor = ColorUtil.getColor(com.luck.picture.lib.R.color.white);

        channelTitleBar.setStyle(channelItem.isGridLayout());

        ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
        CardLayoutHelper helper = cardLayout.getHelper();

        // Both branches set every padding, margin, background and card property, since a recycled
        // holder may still carry the other style from its previous channel.
        if (channelItem.isGridLayout()) {
            recyclerView.setPadding(DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(15), 0);

            ViewGroup.MarginLayoutParams recyclerViewLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            recyclerViewLayoutParams.setMarginStart(DensityUtils.dpToPx(4));
            recyclerViewLayoutParams.setMarginEnd(DensityUtils.dpToPx(4));

            rootView.setBackgroundColor(channelItem.downloadState);

            int margin = DensityUtils.dpToPx(14);
            cardLayoutParams.setMargins(margin, margin, margin, margin);
            helper.setCornerRadius(BaseApplication.instance.appInfo.setting003);
            helper.setShadowAlpha(BaseApplication.instance.appSettings.cardShadowAlpha);
            // View.setElevation exists from API 21 only.
            if (Build.VERSION.SDK_INT >= 21) {
                cardLayout.setElevation(DensityUtils.dpToPx(6));
            }
        } else {
            int padding = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.rv_slider_padding);
            recyclerView.setPadding(padding, 0, padding, 0);
            rootView.setBackgroundColor(defaultCardViewColor);
            cardLayoutParams.setMargins(0, 0, 0, 0);
            helper.setCornerRadius(0);
            helper.setShadowAlpha(0);
            if (Build.VERSION.SDK_INT >= 21) {
                cardLayout.setElevation(0);
            }
        }

        BookItemHelper.updateTitleBarWithFlag(channelItem.version, channelItem.title, channelItem.intro, channelTitleBar, true);
        BookItemHelper.bindItemTopMargin(rootView, channelItem);
        int rank = channelItem.rank;
        // Only rank 1 gets share links; any other rank clears them so a recycled title bar does
        // not keep the last channel's.
        if (rank != -1 && rank == 1) {
            String rankShareUrl = channelItem.shareUrl;
            String rankShareDesc = channelItem.bannerUrl;
            channelTitleBar.setUrls(rankShareUrl, rankShareDesc);
        } else {
            channelTitleBar.setUrls("", "");
        }

        // Runs after updateTitleBarWithFlag, which was told to show the more button, and hides it
        // when the adapter already holds every book: with 6 books and 6 items it hides, with 6
        // books and 4 items it stays. If no channel with series has been bound, section is null,
        // the exception is caught and the button stays as set.
        try {
            if (this.section.books.size() <= adapter.getItemCount())
                channelTitleBar.hideMoreButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
