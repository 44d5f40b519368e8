/*
 * Binds a channel as a titled grid of book covers, two per row, using only the channel's first
 * series. The number of books shown is capped at twice the channel's priority, and when books are
 * left out the title bar shows a "more" button that posts a FlaggedRef for the channel. Each cover
 * button's tag holds its Book, and a tap posts a RefWrapper with it.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.bookview.BookItemHelper;

import org.greenrobot.eventbus.EventBus;

import app.image.ImageLoaderUtils;

import app.model5.FlaggedRef;
import app.model5.RefWrapper;

public class BannerCourseImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.ctb_banner_course_img)
    ChannelTitleBar ctb;
    @BindView(R.id.container_course_img)
    ViewGroup container;
    private final View rootView;

    public BannerCourseImageHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    private static void postMoreEvent(Channel c) {
        // Static: the channel comes from the lambda in bind, not from holder state.
        EventBus.getDefault().post(new FlaggedRef(c, true));
    }

    public void bind(int cportalIdx, Channel c) {
        rootView.setBackgroundColor(c.downloadState);
        ctb.setStyle(true);
        BookItemHelper.updateTitleBarWithFlag(c.version, c.title, c.intro, ctb, false);
        BookItemHelper.bindItemTopMargin(rootView, c);

        // Set on each bind so the "more" event always carries the channel bound last.
        ctb.setChannelTitleMoreClickListener(() -> postMoreEvent(c));

        // Removes rows from an earlier bind of this recycled holder.
        container.removeAllViews();

        if (!c.seriesList.isEmpty()) {
            Series series = c.seriesList.get(0);
            int seriesSize = series.books.size();
            // priority acts as the row limit: priority 3 with 10 books gives size 6, so three rows
            // show and the more button appears; a priority of zero or less shows no rows.
            int size = Math.min((c.priority * 2), seriesSize);
            //更多
            if (seriesSize > size) {
                // Shown only when the cap has cut off at least one book.
                ctb.showMoreButton();
            }

            // size rounded up to whole rows: size 5 gives 2 + 1 = 3 rows, the last with only a
            // left cover.
            int r = size / 2 + (size % 2 == 0 ? 0 : 1);
            View item;
            Book b0, b1;
            String p0, p1;
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);
            for (int i = 0; i < r; i++) {
                int e0 = i * 2;
                int e1 = i * 2 + 1;
                b0 = series.books.get(e0);
                p0 = ImageLoaderUtils.getCoverUrlOf(b0);

                b1 = null;
                p1 = null;
                // Checked against size, not seriesSize, so a right cover past the cap is never
                // shown.
                if (e1 < size) {
                    b1 = series.books.get(e1);
                    p1 = ImageLoaderUtils.getCoverUrlOf(b1);
                }

                item = inflater.inflate(R.layout.layout_banner_course_img_item, container, false);
                RImageView left = item.findViewById(R.id.iv_banner_course_img_left);
                TextView tvLeft = item.findViewById(R.id.tv_banner_course_img_left_name);
                View lBtn = item.findViewById(R.id.btn_banner_course_img_left);
                RImageView right = item.findViewById(R.id.iv_banner_course_img_right);
                TextView tvRight = item.findViewById(R.id.tv_banner_course_img_right_name);
                View rBtn = item.findViewById(R.id.btn_banner_course_img_right);

                lBtn.setOnClickListener(this);
                lBtn.setTag(b0);

                left.setCornerRadius(BaseApplication.instance.appInfo.setting002);
                ImageLoaderUtils.loadImageAutoByView(left, left, p0, b0.type);
                tvLeft.setText(b0.name);

                // INVISIBLE keeps the right column's space, so a lone left cover keeps the same
                // width as covers in full rows.
                if (b1 != null) {
                    right.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.VISIBLE);
                    rBtn.setVisibility(View.VISIBLE);

                    rBtn.setOnClickListener(this);
                    rBtn.setTag(b1);

                    right.setCornerRadius(BaseApplication.instance.appInfo.setting002);
                    ImageLoaderUtils.loadImageAutoByView(right, right, p1, b1.type);
                    tvRight.setText(b1.name);
                } else {
                    right.setVisibility(View.INVISIBLE);
                    tvRight.setVisibility(View.INVISIBLE);
                    rBtn.setVisibility(View.INVISIBLE);
                }
                container.addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Book set on the left or right button in bind.
        Book tag = (Book) v.getTag();
        EventBus.getDefault().post(new RefWrapper(tag));
    }
}
