/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the type argument, and
 * removes itself on back. newInstance stores the type in the arguments, and onCreateView reads it
 * to pick both the title and the URL. The back button removes the fragment from its parent manager
 * and then posts CloseAgreementEvent, so whoever opened it learns that it has closed.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;

import app.bookview.WebViewUtils;
import app.prefs.AppPreferences;

/**
 * The agreement page (type 1 user agreement, 2 privacy policy, each the app info's page) slid in
 * over the login, register and VIP screens. Its events: AgreementEvent asks for a type, CloseAgreementEvent
 * is posted when it closes.
 */
public class OrderListFragment extends Fragment {

    public static class AgreementEvent {
        public final int type;

        public AgreementEvent(int type) {
            this.type = type;
        }
    }

    public static class CloseAgreementEvent {
    }

    public static OrderListFragment newInstance(int type) {
        // Defaults fromLeft to false.
        return newInstance(type, false);
    }

    public static OrderListFragment newInstance(int type, boolean fromLeft) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("fromLeft", fromLeft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_list, container, false);
        root.findViewById(R.id.btn_order_list_back).setOnClickListener(v -> {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            EventBus.getDefault().post(new CloseAgreementEvent());
        });
        // Only 2 selects the privacy policy; any other value, 1 included, gives the user
        // agreement.
        boolean privacy = requireArguments().getInt("type") == 2;
        ((TextView) root.findViewById(R.id.tv_order_list_title)).setText(privacy ? "隐私政策" : "用户协议");
        // The page the app info names for the type.
        WebView web = root.findViewById(R.id.wv_order_list);
        // The WebView is configured before loadUrl so the page loads with those settings.
        WebViewUtils.configureWebView(web);
        web.loadUrl(privacy ? AppPreferences.getPrivacyUrl() : AppPreferences.getAgreementUrl());
        return root;
    }
}
