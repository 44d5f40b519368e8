/*
 * Shows a fixed title and a content line that follows share events from the event bus. A UrlEvent
 * shows its URL, while an ErrorEvent and a ShareSuccessEvent each show fixed text. The views are
 * bound by ButterKnife between onCreateView and onDestroyView, and the subscription lasts from
 * onStart to onStop, so events posted while the fragment is stopped are never shown.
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

import event.ErrorEvent;
import event.UrlEvent;
import shareevent.ShareSuccessEvent;

/**
 * Shown when the course cards are done: shares the result link and tells how sharing went.
 */
public class CourseCardFinishFragment extends BaseFragment {
    @BindView(R.id.tv_card_finish_title)
    protected TextView titleView;
    @BindView(R.id.tv_card_finish_content)
    protected TextView contentView;
    private Unbinder unbinder;

    public static CourseCardFinishFragment newInstance() {
        return new CourseCardFinishFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_card_finish, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings, which nulls both view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        titleView.setText("完成");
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
        // EventBus throws on a second register, so this only registers when the fragment is not
        // registered yet.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before the view goes away, so handlers never run against unbound views
        // while stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // The null check skips text that arrives after the views were unbound.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(UrlEvent event) {
        showContent(event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(ErrorEvent event) {
        showContent("分享失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent event) {
        showContent("分享成功");
    }
}
