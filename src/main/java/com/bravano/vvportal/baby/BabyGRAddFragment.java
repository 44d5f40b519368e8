package com.bravano.vvportal.baby;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.DatedCount;

/**
 * Adds a growth record for the baby; shows the date picked for it.
 */
public class BabyGRAddFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    protected java.util.Date pickedDate;

    public static BabyGRAddFragment newInstance() {
        return new BabyGRAddFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_page, container, false);
        titleView = root.findViewById(R.id.tv_text_page_title);
        titleView.setText("添加成长记录");
        contentView = root.findViewById(R.id.tv_text_page_content);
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

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    /** The picked date, as the page shows it. */
    protected static String formatDate(java.util.Date date) {
        return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        if (event.date != null) pickedDate = event.date;
        showContent(formatDate(pickedDate));
    }
}
