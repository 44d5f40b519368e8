/*
 * Binds a single book into a course-style list row: a divider, cover, prices, name and author, and
 * either search highlighting or a VIP badge. bindBook is the plain path, and bindBookWithKeyword
 * with a keyword highlights the name and author only when the app's search fields list them. The
 * bound book is kept so that a tap on the row's root posts a DataRef carrying it.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;

import app.bookmeta.Book;

import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

import org.greenrobot.eventbus.EventBus;

import app.image.ImageLoaderUtils;

import app.model5.DataRef;

import app.ui.adapter.SearchResultAdapter;

import app.util.TextFormatUtils;

public class BannerColumnCourseItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_course_item_vip)
    NetworkImageView ivCoverVip;
    @BindView(R.id.iv_item_course)
    ImageView ivCover;
    @BindView(R.id.tv_item_course_name)
    TextView tvName;
    @BindView(R.id.tv_item_course_author)
    TextView tvAuthor;
    @BindView(R.id.tv_item_course_cur_price)
    TextView tvCurPrice;
    @BindView(R.id.tv_item_course_ori_price)
    TextView tvOriPrice;
    @BindView(R.id.bl_course_item)
    View bl;
    //数据
    private Book b;

    public BannerColumnCourseItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindBook(Book b, int position, int seriesSize) {
        // A null keyword selects the plain path, which also sets the VIP badge.
        bindBookWithKeyword(b, position, seriesSize, null);
    }

    public void bindBookWithKeyword(Book b, int position, int seriesSize, String keyword) {
        //分割线
        try {
            // Only the last row (position equal to seriesSize - 1) hides its divider; INVISIBLE
            // keeps the row height the same as rows that show it.
            if (position == (seriesSize - 1)) {
                bl.setVisibility(View.INVISIBLE);
            } else {
                bl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        this.b = b;

        //封面
        String path = ImageLoaderUtils.getCoverUrlOf(b);

        ImageView imageView;
        int type;

        // Every branch uses ivCover; only the type code passed to the loader changes: 37, 44 or 42
        // for the matched checks, and -2 for any other book type.
        if (TypeChecks.isType37(b.type)) {
            imageView = ivCover;
            type = 37;
        } else if (TypeChecks.isType44(b.type)) {
            imageView = ivCover;
            type = 44;
        } else if (TypeChecks.isType42(b.type)) {
            imageView = ivCover;
            type = 42;
        } else {
            imageView = ivCover;
            type = -2;
        }

        ImageLoaderUtils.loadImageAutoByView(imageView, imageView, path, type);

        //价格
        BookItemHelper.bindPriceFull(b, tvOriPrice, tvCurPrice);

        // A non-null keyword means search results, where text is highlighted and the VIP badge is
        // not changed.
        if (keyword != null) {
            //标题
            if (BaseApplication.instance.appSettings.searchFields != null
                    && BaseApplication.instance.appSettings.searchFields.contains("book_name")) {
                SpannableStringBuilder ssb = SearchResultAdapter.highlight(b.name, keyword);
                // When highlight returns null, the text is cleared so a recycled row does not keep
                // the previous book's name.
                if (ssb != null) {
                    tvName.setText(ssb);
                } else {
                    tvName.setText("");
                }
            } else {
                // When searchFields is null or does not list the name field, the name is shown
                // plain even with a keyword.
                tvName.setText(b.name);
            }
            //作者
            if (BaseApplication.instance.appSettings.searchFields != null
                    && BaseApplication.instance.appSettings.searchFields.contains("book_author")) {
                SpannableStringBuilder ssb = SearchResultAdapter.highlight(b.author2, keyword);
                if (ssb != null) {
                    tvAuthor.setText(ssb);
                } else {
                    tvAuthor.setText("");
                }
            } else {
                tvAuthor.setText(b.author2);
            }
        } else {
            //标题
            TextFormatUtils.setTextIfValid(tvName, b.name);
            //作者
            TextFormatUtils.setTextIfValid(tvAuthor, b.author2);

            //vip logo
            if (b.isVipFree()) {
                // The badge URL is fetched through the application's shared Volley ImageLoader.
                ivCoverVip.setImageUrl(BaseApplication.instance.appInfo.vipBookIcon, BaseApplication.instance.imageLoader);
                ivCoverVip.setVisibility(View.VISIBLE);
            } else {
                ivCoverVip.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.root_item_course)
    public void onItemCourseClick() {
        // b is set by the last bind; a tap before any bind posts a DataRef holding null.
        EventBus.getDefault().post(new DataRef(b));
    }
}
