/*
 * Shows one search result as a row with a title and a cover, built from a BookInfo. The
 * constructor binds the views and registers the row click. bind stores the item, resets the row's
 * constraints to the left layout, sets the cover, and writes the title. The title is highlighted
 * against the search key only when the app settings list book_name among the search fields. A
 * click passes the last bound item to the listener and is ignored until bind has run once.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.BookInfo;

import app.image.ImageLoaderUtils;
import app.ui.adapter.SearchResultAdapter;
import lesson.NewsClickListener;
import app.util.ClickGuard;

public class SearchNewsItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cmn_title)
    TextView newsTitle;

    @BindView(R.id.cmn_news_cover)
    ImageView newsCover;
    /**
     * Set by bind and read by the click handler; null until the first bind.
     */
    private BookInfo newsItem;
    private final NewsClickListener clickListener;

    public SearchNewsItemHolder(View itemView, NewsClickListener listener) {
        super(itemView);
        clickListener = listener;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this::onNewsClick);
    }

    private void onNewsClick(View v) {
        // ignore rapid repeated clicks
        if (ClickGuard.isFastClick()) return;
        // A click on a holder that was never bound has no item to report, so it is dropped.
        if (newsItem != null) {
            clickListener.onNewsItemClick(newsItem);
        }
    }

    private void bindCover(BookInfo.NewsItemType newsItemType) {
        applyLayout(newsItemType);

        // A null or empty URL shows the bundled placeholder scaled to fit. For a TEXT type that
        // has a URL, neither branch runs, so nothing is loaded.
        if (newsItem.coverUrl == null || newsItem.coverUrl.length() <= 0) {
            newsCover.setImageResource(R.mipmap.news_cover);
            newsCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (newsItemType != BookInfo.NewsItemType.TEXT) {
            ImageLoaderUtils.loadImageAuto(newsCover, newsCover, newsItem.coverUrl);
        }
    }

    private void applyLayout(BookInfo.NewsItemType newsItemType) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Every type, LEFT included, reaches the default branch and clones the left layout's
        // constraints, so only that layout is ever applied.
        switch (newsItemType) {
            case LEFT:
            default:
                constraintSet.clone(BaseApplication.instance,
                        R.layout.holder_news_search_left);
                break;
        }
        // The item view must be a ConstraintLayout, or this cast throws.
        constraintSet.applyTo((ConstraintLayout) (itemView));
    }

    public void bind(BookInfo ni, int itemPosition, String key) {
        newsItem = ni;
        bindCover(BookInfo.NewsItemType.LEFT);

        // When searchFields is null or lacks book_name, the plain title is shown with no
        // highlight.
        if (BaseApplication.instance.appSettings.searchFields != null && BaseApplication.instance.appSettings.searchFields.contains("book_name")) {
            CharSequence searchString = SearchResultAdapter.highlight(ni.title, key);
            // A null from highlight leaves an empty title rather than passing null to setText.
            if (searchString == null) {
                newsTitle.setText("");
            } else {
                newsTitle.setText(searchString);
            }
        } else {
            newsTitle.setText(ni.title);
        }
    }
}
