/*
 * Builds a row of text tabs, one per series of a Channel, inside a horizontal container, colours
 * the bar by theme, and reports taps to a BookSetView. The holder keeps the selected series id
 * across binds. bind picks the first series when nothing is selected yet; a tap stores the tapped
 * id and calls the listener; the next bind restyles the matching tab. Both the background and the
 * selected colour depend on whether the theme type equals the custom VIP page id.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.activity.HostActivity;

import app.bookview.BookItemHelper;
import app.prefs.AppPreferences;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import lesson.BookSetView;

/**
 * Horizontal bar of series tabs for a channel. The first series becomes selected on the first bind
 * and stays selected in this holder until another tab is tapped.
 */
public class TopNavigationHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.view_mask)
    View maskView;
    @BindView(R.id.rootview_navigation)
    ConstraintLayout rootView;

    /**
     * Id of the highlighted series. It stays -1 until the first bind with a non-empty list sets it
     * to the first series' id, and it is not reset when the holder is bound to another channel.
     */
    private int selectedId = -1;
    private int themeType;
    private boolean customBackground;
    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#80000000");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#FFC5A04D");
    private static final int SELECTED_TEXT_COLOR_DARK = Color.parseColor("#FF2F2C27");

    private BookSetView listener;

    public TopNavigationHolder(View itemView, int themeType, Activity activity, BookSetView listener, boolean customBackground) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        HostActivity context = (HostActivity) activity;
        this.listener = listener;
        this.themeType = themeType;
        this.customBackground = customBackground;
    }

    /**
     * Records the tapped series and notifies the listener; highlighting the tapped tab is left to the next bind.
     */
    private void selectItem(TextView tsNavButton, Channel channel, Series series, int themeType) {
        selectedId = series.id;
        listener.onSeriesSelected(channel, series, true, themeType);
    }

    public void bind(Channel channel) {
        // The custom VIP backgrounds are used only for that theme, and only when no custom
        // background was requested. Every other case gets the white pair, so each bind overwrites
        // the backgrounds set by the previous one.
        if (themeType == AppPreferences.getCustomVipPageId() && !customBackground) {
            rootView.setBackgroundResource(R.drawable.custom_top_natigation_bg);
            maskView.setBackgroundResource(R.drawable.aphi_half_bg);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_white);
            maskView.setBackgroundResource(R.drawable.aphi_half_bg_white);
        }

        // An empty series list skips the rebuild, so tabs from an earlier bind stay in the
        // container.
        if (!channel.seriesList.isEmpty()) {
            // Clearing first keeps repeated binds from stacking duplicate tabs.
            llContainer.removeAllViews();
            for (Series series : channel.seriesList) {
                TextView textView = new TextView(itemView.getContext());
                textView.setText(series.name);
                textView.setTextColor(NORMAL_TEXT_COLOR);
                // The one-argument setTextSize is in sp, while the padding and margins below are
                // raw pixels.
                textView.setTextSize(16);
                textView.setPadding(0, 8, 16, 8);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(1);
                // The tag holds the series id as an Integer, which the selection check below
                // unboxes.
                textView.setTag(series.id);
                textView.setTypeface(null, Typeface.NORMAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 4, 10, 4);
                textView.setLayoutParams(params);
                // This runs only for the first series of the first non-empty bind. For example,
                // with series ids 7, 3, 9 and nothing selected, selectedId becomes 7 and the first
                // tab is highlighted.
                if (selectedId == -1) {
                    selectedId = series.id;
                }

                llContainer.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the channel and series from this bind, together with the
                        // holder's themeType field.
                        selectItem((TextView) v, channel, series, themeType);
                    }
                });
                // For the VIP theme the selected tab only changes colour; other themes also make
                // it bold. In both cases it grows from 16 to 18 sp.
                if ((int) textView.getTag() == selectedId) {
                    if (themeType == AppPreferences.getCustomVipPageId()) {
                        textView.setTextColor(SELECTED_TEXT_COLOR_DARK);
                    } else {
                        textView.setTextColor(SELECTED_TEXT_COLOR);
                        textView.setTypeface(null, Typeface.BOLD);
                    }
                    textView.setTextSize(18);
                }
            }
        }
        // Applied on every bind, even when the series list is empty.
        BookItemHelper.bindItemTopMargin(rootView, channel);
    }
}
