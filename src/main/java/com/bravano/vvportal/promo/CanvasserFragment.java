/*
 * Shows a fixed page title. While the fragment is started, it listens on the default EventBus for
 * BitmapItem results. A failed result shows a failure text. A successful result shows its label
 * and, when it carries a bitmap, puts the bitmap in the image view and shows it. Results posted
 * while the fragment is stopped are not received.
 */
package com.bravano.vvportal.promo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.app.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.widget.ImageView;
import app.bitmap.BitmapItem;

/**
 * The canvasser's (promoter's) page: shows the promotion image and its label once made.
 */
public class CanvasserFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static CanvasserFragment newInstance() {
        return new CanvasserFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_canvasser, container, false);
        titleView = root.findViewById(R.id.tv_canvasser_title);
        titleView.setText("推广");
        contentView = root.findViewById(R.id.tv_canvasser_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids the error EventBus raises when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, and then nothing is shown.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCavnasserRequest(BitmapItem event) {
        // On failure only the content text changes; an image shown earlier stays visible.
        if (!event.flag) {
            showContent("生成失败");
            return;
        }
        showContent(event.label);
        // getView is null when there is no view. The image view is looked up on each event rather
        // than kept in a field.
        if (event.image != null && getView() != null) {
            ImageView image = getView().findViewById(R.id.iv_canvasser_image);
            image.setImageBitmap(event.image);
            image.setVisibility(View.VISIBLE);
        }
    }
}
