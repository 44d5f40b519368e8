package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import lesson.AgreementListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import worker.GetMessageEvent;

/**
 * The personal centre's message list page (tag FRAG_MESSAGE); back goes to the listener.
 */
public class MessageFragment extends Fragment {
    private AgreementListener backListener;
    private TextView contentView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * As FragmentWorker opens it: standalone (its own page, FRAG_INDEPENDENT_MESSAGE), hasPop (it
     * slides in) and managerMode (the organisation manager's messages), kept in the arguments.
     */
    public static MessageFragment newInstance(boolean standalone, boolean hasPop, boolean managerMode) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putBoolean("standalone", standalone);
        args.putBoolean("hasPop", hasPop);
        args.putBoolean("managerMode", managerMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        Button back = new Button(requireContext());
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        root.addView(back);
        TextView title = new TextView(requireContext());
        title.setText("消息");
        root.addView(title);
        contentView = new TextView(requireContext());
        root.addView(contentView);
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

    /** The message list arrived: its reply is shown, or nothing when the request failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        if (contentView != null) contentView.setText(event.success && event.data != null ? event.data : "");
    }
}
