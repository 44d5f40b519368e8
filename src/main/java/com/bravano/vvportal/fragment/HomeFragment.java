/*
 * Listens on the default EventBus for its whole life, from onCreate to onDestroy. It acts only on
 * HotItemStub, which pops this page's child back stack; the other subscribed events are accepted
 * and left without effect.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model5.AccountRef;
import app.model5.HotItemStub;
import app.model5.OrderStub;
import babyevent.BabyInfoChangeEvent;
import babyevent.GetBabyInfoEvent;

/**
 * Native tab page kept in webAppMianActivity's tab list (the web shell shows its web tabs instead).
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart means events still reach the page while it
        // is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // This page shows no child info, gift coins or QR code of its own: those events leave it as it is.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInfoChangeEvent(BabyInfoChangeEvent e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBabyInfo(GetBabyInfoEvent e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGiftCoinDialogFragment(AccountRef e) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fragmentReturnEvent(HotItemStub e) {
        // isAdded guards the call, because getChildFragmentManager throws when the fragment is not
        // attached, and the bus can deliver here until onDestroy.
        if (isAdded()) getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qrCodeDialogFragmentShowEvent(OrderStub e) {
    }
}
