/*
 * Shows the promotion page with a back button that calls the listener's onBackRequested. It shows
 * toasts for the authorisation and checkout results that arrive on the default EventBus. It stays
 * registered from onCreate until onDestroy, so events can arrive while there is no view or
 * activity, and each handler checks for the activity or context first.
 */
package com.bravano.vvportal.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.domainname.app.R;
import androidx.fragment.app.Fragment;

import app.model5.BoolWrapper;
import app.model5.FlaggedText;
import appevent.PromoDataEvent;
import lesson.AgreementListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal centre's promotion page (tag FRAG_PROMO); back goes to the listener.
 */
public class PromoFragment extends Fragment {
    private AgreementListener backListener;

    public static PromoFragment newInstance() {
        return new PromoFragment();
    }

    /**
     * setListener and setBackListener set the same field, so the last call wins. With neither
     * called, the back button does nothing.
     */
    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_promo, container, false);
        root.findViewById(R.id.btn_promo_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        ((TextView) root.findViewById(R.id.tv_promo_title)).setText("推广");
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The event carries no data; the page shows nothing that it would change. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(PromoDataEvent event) {
    }

    /** WeChat authorisation for the promotion account; it may be posted off the main thread. */
    @Subscribe
    public void onWXAuthEvent(FlaggedText event) {
        // With no threadMode set, the handler runs on the thread that posted the event, so the
        // toast is moved to the UI thread here.
        if (getActivity() != null) getActivity().runOnUiThread(() ->
                Toast.makeText(getActivity(), event.flagged ? "微信授权成功" : "微信授权失败", Toast.LENGTH_SHORT).show());
    }

    /** The rebate checkout (cash-out) result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckoutEvent(BoolWrapper event) {
        // Runs on the main thread, so the toast is shown directly; a detached fragment shows
        // nothing.
        if (getContext() != null) Toast.makeText(getContext(), event.flag ? "提现成功" : "提现失败", Toast.LENGTH_SHORT).show();
    }
}
