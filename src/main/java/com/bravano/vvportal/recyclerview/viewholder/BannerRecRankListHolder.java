/*
 * Shows a channel as a titled card with a horizontal strip of ranked books. The constructor binds
 * the title bar and list through ButterKnife, sets up the list once and keeps one adapter for the
 * holder's life; bind then only restyles the row and hands the new channel to that adapter.
 * Tapping a child view of an item posts the Book stored in that view's tag on the default
 * EventBus, wrapped in a RefWrapper.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.recyclerview.adapter.BannerRecRankListAdapter;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookview.BookItemHelper;
import decoration.ListItemDecoration;
import decoration.LrcItemAnimator;
import app.model5.RefWrapper;
import org.greenrobot.eventbus.EventBus;
import util.DensityUtils;

public class BannerRecRankListHolder extends RecyclerView.ViewHolder {

    private final View parentView;
    @BindView(R.id.ctb_banner_rec_rank_list)
    ChannelTitleBar ctb;
    @BindView(R.id.rv_banner_rec_rank_list)
    RecyclerView rv;
    private final BannerRecRankListAdapter rankListAdapter;

    public BannerRecRankListHolder(View itemView) {
        super(itemView);
        // Must run first: it fills ctb and rv, which the list setup below dereferences.
        ButterKnife.bind(this, itemView);

        this.parentView = itemView;

        rv.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseApplication.instance, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new LrcItemAnimator());
        rv.addItemDecoration(new ListItemDecoration(BaseApplication.instance, 0, -1, DensityUtils.dpToPx(8)));

        rankListAdapter = new BannerRecRankListAdapter();
        // The clicked child view is expected to carry its Book as the tag; the cast fails for a
        // tag of any other type.
        rankListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Book b = (Book) view.getTag();
            EventBus.getDefault().post(new RefWrapper(b));
        });
        rv.setAdapter(rankListAdapter);
    }

    public void bind(int position, Channel channel) {

        // downloadState is used as a color int for the row background.
        parentView.setBackgroundColor(channel.downloadState);

        ctb.setStyle(true);
        BookItemHelper.updateTitleBarWithFlag(channel.version, channel.title, channel.intro, ctb, false);
        BookItemHelper.bindItemTopMargin(parentView, channel);

        rankListAdapter.setChannel(channel);
    }


}
