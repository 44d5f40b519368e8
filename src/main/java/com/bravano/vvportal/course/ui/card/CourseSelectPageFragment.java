/*
 * Shows a title and a content line bound by ButterKnife. On StarDataReadyEvent, TaggedRefs,
 * CcaFinishEvent, PayFinishEvent and RefreshEvent it sets the content line to the empty string,
 * and it records the position carried by FirstViewPositionEvent. The views live from onCreateView
 * to onDestroyView, and the subscription lasts from onStart to onStop.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model5.TaggedRefs;
import courseevent.CcaFinishEvent;
import courseevent.FirstViewPositionEvent;
import courseevent.StarDataReadyEvent;
import mediaevent.RefreshEvent;
import pay.flow.PayFinishEvent;

/**
 * Course card selection page: reloads after payment, sign-in, an exam or a card run, and scrolls to the first view position.
 */
public class CourseSelectPageFragment extends BaseFragment {
    @BindView(R.id.tv_select_page_title)
    protected TextView titleView;
    @BindView(R.id.tv_select_page_content)
    protected TextView contentView;
    private Unbinder unbinder;
    /**
     * Set by onFetchFirstViewPosition from the latest event; zero until one arrives.
     */
    protected int firstViewPosition;

    public static CourseSelectPageFragment newInstance() {
        return new CourseSelectPageFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_select_page, container, false);
        // The Unbinder is kept so onDestroyView can release the views and null their fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when not registered yet, so a repeated onStart does not make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered in onStop, so events posted while the fragment is stopped never reach the
        // handlers.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // The null check covers calls made after the views were unbound.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarDataReady(StarDataReadyEvent event) {
        // Each refresh handler below does the same: it sets the content line to the empty string
        // and reads nothing from the event.
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(TaggedRefs event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCAFinish(CcaFinishEvent event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchFirstViewPosition(FirstViewPositionEvent event) {
        firstViewPosition = event.position;
    }
}
