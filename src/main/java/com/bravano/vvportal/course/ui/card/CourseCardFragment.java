/*
 * Shows one card at a time, driven by event bus messages. A CardDetailEvent becomes the current
 * card and its front is shown, and each TurnClickEvent or CardButtonEvent flips between front and
 * back. The page index from PageSelectEvent is only stored. Events are handled only between
 * onStart and onStop, so a card sent while the fragment is stopped is not picked up.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bravano.vvportal.course.ui.card.CardButtonEvent;
import courseevent.CardDetailEvent;
import courseevent.PageSelectEvent;
import courseevent.TurnClickEvent;
import courseevent.WebPageStateEvent;

/**
 * One course card page: shows the card's front text, turns to its back, and keeps the selected page.
 */
public class CourseCardFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Holds the last card received. It stays null until the first one arrives, and turning does
     * nothing until then.
     */
    protected CardDetailEvent card;
    protected boolean showingBack;
    protected int position;

    public static CourseCardFragment newInstance() {
        return new CourseCardFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_card, container, false);
        titleView = root.findViewById(R.id.tv_course_card_title);
        contentView = root.findViewById(R.id.tv_course_card_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a card side's HTML in the page's content area. */
    protected void showContent(String text) {
        // The text is parsed as HTML in compact mode, which the platform offers from API 24; a
        // null text clears the view.
        if (contentView != null) contentView.setText(text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(CardDetailEvent event) {
        card = event;
        // A new card always starts on its front, whichever side the previous card was left on.
        showingBack = false;
        showContent(event.front);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelect(PageSelectEvent event) {
        position = event.position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageStateChange(WebPageStateEvent event) {
        // Only asks the text view to redraw; the card's text is not set again.
        if (contentView != null) contentView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnClick(TurnClickEvent event) {
        if (card == null) return;
        // Example: with the front shown, two turns show the back and then the front again.
        showingBack = !showingBack;
        showContent(showingBack ? card.back : card.front);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtnClick(CardButtonEvent event) {
        // The card button goes through the turn path, so both controls behave the same.
        onTurnClick(new TurnClickEvent());
    }
}
