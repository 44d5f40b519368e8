/*
 * Binds a channel into a rounded, shadowed card of series images laid out two per row under a
 * channel title bar. bind styles the card, clears the container and inflates one row per pair of
 * series, and bindPair fills each row's two image tiles. Each tile's tag holds its Series, and a
 * tap posts a TripleRef with that series, the section index given at construction and the channel
 * from the latest bind. onClick reads the channel field, so it relies on bind having run first.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;

import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.bookview.BookItemHelper;

import util.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import app.image.ImageLoaderUtils;

import com.ruffian.library.widget.helper.CardLayoutHelper;

import app.model5.TripleRef;

public class BannerBox4Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.container_box_4)
    ViewGroup container;
    @BindView(R.id.card_layout_box_4)
    RConstraintLayout cardLayout;
    @BindView(R.id.ctb_banner_box_4)
    ChannelTitleBar ctb;
    private Channel channel;
    private final View rootView;
    /**
     * Fixed when the holder is created and sent with every click event from this holder.
     */
    private final int sectionIndex;

    public BannerBox4Holder(View itemView, int sectionIndex) {
        super(itemView);
        this.rootView = itemView;
        this.sectionIndex = sectionIndex;
        // Fills the @BindView fields, which bind uses right away.
        ButterKnife.bind(this, itemView);
    }

    public void bind(int cportalIdx, Channel channel) {
        this.channel = channel;
        rootView.setBackgroundColor(channel.downloadState);
        ctb.setStyle(true);
        BookItemHelper.updateTitleBarWithFlag(channel.version, channel.title, channel.intro, ctb, false);
        BookItemHelper.bindItemTopMargin(rootView, channel);

        //背景圆角和阴影
        CardLayoutHelper helper = cardLayout.getHelper();
        helper.setCornerRadius(BaseApplication.instance.appInfo.setting003);
        helper.setShadowAlpha(BaseApplication.instance.appSettings.cardShadowAlpha);
        // setElevation exists only from API 21, so older devices get the helper's shadow settings
        // alone.
        if (Build.VERSION.SDK_INT >= 21)
            cardLayout.setElevation(DensityUtils.dpToPx(6.0F));

        // The holder is recycled, so rows from an earlier bind are removed first; without this,
        // rows would pile up on each rebind.
        container.removeAllViews();

        int c = channel.seriesList.size();
        // r is c/2 rounded up: 5 series give 2 + 1 = 3 rows, the last with only a left tile; 0
        // series give 0 rows.
        int r = c / 2 + (c % 2 == 0 ? 0 : 1);
        View item;
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);
        for (int i = 0; i < r; i++) {
            // attachToRoot is false, so the row gets its layout params from container but is added
            // only by the addView below.
            item = inflater.inflate(R.layout.layout_banner_box_4_item,
                    container, false);
            bindPair(channel, c, i, item);
            container.addView(item);
        }
    }

    /**
     * Fills row i with the series at indices 2i and 2i+1, reading tagNames at the same indices;
     * count is the series count, used to check whether the right-hand index exists.
     */
    private void bindPair(Channel channel, int count, int i, View rootView) {
        int e0 = i * 2;
        int e1 = i * 2 + 1;
        Series s0 = channel.seriesList.get(e0);
        String tag0 = channel.tagNames.get(e0);
        String p0 = ImageLoaderUtils.getChannelImagePath(channel.folder, channel.channelDir, String.valueOf(s0.id), tag0);

        Series s1 = null;
        String p1 = null;
        String tag1 = null;
        // Only fails for the last row when the series count is odd, e.g. count 5, i 2 gives e1 =
        // 5.
        if (e1 < count) {
            s1 = channel.seriesList.get(e1);
            tag1 = channel.tagNames.get(e1);
            p1 = ImageLoaderUtils.getChannelImagePath(channel.folder, channel.channelDir, String.valueOf(s1.id), tag1);
        }

        RImageView s01 = rootView.findViewById(R.id.iv_banner_box_4_1);
        RImageView s02 = rootView.findViewById(R.id.iv_banner_box_4_2);

        s01.setOnClickListener(this);
        s01.setCornerRadius(channel.cacheState);
        s01.setTag(s0);
        ImageLoaderUtils.loadImageAuto(s01, s01, p0);

        if (s1 != null) {
            s02.setOnClickListener(this);
            s02.setVisibility(View.VISIBLE);
            s02.setCornerRadius(channel.cacheState);
            s02.setTag(s1);
            ImageLoaderUtils.loadImageAuto(s02, s02, p1);
        } else {
            // INVISIBLE rather than GONE keeps the empty tile's space, so a lone left tile stays
            // the same width as tiles in full rows.
            s02.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Series set in bindPair; only tiles that were given a Series are assigned
        // this listener.
        Series s = (Series) v.getTag();
        EventBus.getDefault().post(new TripleRef(s, sectionIndex, channel));
    }
}
