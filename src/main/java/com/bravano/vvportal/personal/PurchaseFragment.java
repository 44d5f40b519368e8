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

import app.model5.RecordStub;
import appevent.ChildCheck;
import pay.flow.PayFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal centre's purchase page (tag FRAG_PURCHASE); back goes to the listener.
 */
public class PurchaseFragment extends Fragment {
    private AgreementListener backListener;
    private boolean stale;

    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    /** As FragmentWorker opens it; toBookcase: a bought item is then shown on the bookcase, kept in the arguments. */
    public static PurchaseFragment newInstance(boolean toBookcase) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        args.putBoolean("toBookcase", toBookcase);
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
        title.setText("购买记录");
        root.addView(title);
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

    /** Purchases may have changed after the viewer quits or a payment finishes; the list is shown again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub event) {
        stale = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        stale = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBuyInfo(ChildCheck event) {
        if (stale && getView() != null) getView().invalidate();
        stale = false;
    }
}
