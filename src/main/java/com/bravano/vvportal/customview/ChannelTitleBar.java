/*
 * Builds its row from view_channel_title_bar and keeps the share link and text that setUrls stores
 * for the share button. The share button opens the system share chooser with plain text, the more
 * button forwards to the listener if one is set, and setStyle changes only the horizontal padding.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

/**
 * Title row above a home-page channel: the channel title, its sub-title, a share button shown
 * while a share link is set, and a "more" button that calls the MoreClickListener.
 */
public class ChannelTitleBar extends LinearLayout {

    public interface MoreClickListener {
        void onMoreClick();
    }

    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView shareButton;
    private final TextView moreButton;
    /**
     * This may stay null, and taps on more then do nothing.
     */
    private MoreClickListener moreClickListener;
    private String shareUrl;
    private String shareDesc;

    public ChannelTitleBar(Context context) {
        this(context, null);
    }

    public ChannelTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // The minimum height is 44dp, for example 132px at density 3.
        setMinimumHeight((int) (44 * density));

        // attachToRoot true puts the layout's views directly inside this LinearLayout, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_channel_title_bar, this, true);
        titleView = findViewById(R.id.channel_title_bar_title);
        subTitleView = findViewById(R.id.channel_title_bar_subtitle);
        shareButton = findViewById(R.id.channel_title_bar_share);
        shareButton.setOnClickListener(v -> share());
        moreButton = findViewById(R.id.channel_title_bar_more);
        moreButton.setOnClickListener(v -> {
            if (moreClickListener != null) moreClickListener.onMoreClick();
        });
    }

    /**
     * The channel title and its sub-title (null hides it). showMore shows the "more" button;
     * false leaves it as it is.
     */
    public void setTitles(String parentTitle, String title, boolean showMore) {
        // Null titles become empty text. Only a null sub-title hides its view; an empty string
        // stays visible.
        titleView.setText(parentTitle == null ? "" : parentTitle);
        subTitleView.setText(title == null ? "" : title);
        subTitleView.setVisibility(title == null ? GONE : VISIBLE);
        // Passing false never hides the button; only hideMoreButton does.
        if (showMore) {
            showMoreButton();
        }
    }

    /** Grid channels sit in an inset card; others use the slider padding. */
    public void setStyle(boolean isGrid) {
        // Grid style uses 15dp on each side, and otherwise the rv_slider_padding dimension. Top
        // and bottom padding are kept as they are.
        int padding = isGrid ? (int) (15 * getResources().getDisplayMetrics().density)
                : getResources().getDimensionPixelSize(R.dimen.rv_slider_padding);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    /** The share link and its text; the share button shows while the link is not empty. */
    public void setUrls(String url, String desc) {
        shareUrl = url;
        shareDesc = desc;
        // TextUtils.isEmpty treats both null and "" as empty.
        shareButton.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    public void showMoreButton() {
        moreButton.setVisibility(VISIBLE);
    }

    public void hideMoreButton() {
        moreButton.setVisibility(GONE);
    }

    public void setChannelTitleMoreClickListener(MoreClickListener listener) {
        moreClickListener = listener;
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is desc, a space, then the url, or just the url when desc is empty. For
        // example, desc Watch and url u give "Watch u".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareDesc) ? shareUrl : shareDesc + " " + shareUrl);
        // The chooser is titled with the channel title currently shown.
        Intent chooser = Intent.createChooser(intent, titleView.getText());
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when getContext() is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
    }
}
