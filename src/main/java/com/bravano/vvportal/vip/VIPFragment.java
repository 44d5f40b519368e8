/*
 * Helper fragment without a view that opens the VipDetailFragment dialog and stays beside it to
 * answer event-bus messages. A goods-close event removes the dialog, a record-close event removes
 * the FRAG_PURCHASE fragment, and a payment success reloads a VIP centre that is showing.
 * showVipCenter is the entry point: it shows the dialog at most once unless asked to reload, and
 * it adds one VIPFragment under TAG if none exists.
 */
package com.bravano.vvportal.vip;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.flow.PaySuccessEvent;
import vipevent.CloseGoodsEvent;

/**
 * Opens the VIP centre: the VipDetailFragment dialog under its TAG, once. Kept (without a view)
 * beside it in the same fragment manager, on the event bus from onCreate to onDestroy.
 */
public class VIPFragment extends Fragment {

    public static final String TAG = "FRAG_VIP";

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once, so the handlers act on the manager this fragment was added to.
        fragmentManager = getParentFragmentManager();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeGoodsFragment(CloseGoodsEvent event) {
        Fragment goods = fragmentManager.findFragmentByTag(VipDetailFragment.TAG);
        // commitAllowingStateLoss lets the removal go through even after state was saved, where
        // commit would throw.
        if (goods != null) fragmentManager.beginTransaction().remove(goods).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeVIPRecord(CloseVipRecordEvent event) {
        Fragment record = fragmentManager.findFragmentByTag("FRAG_PURCHASE");
        if (record != null) fragmentManager.beginTransaction().remove(record).commitAllowingStateLoss();
    }

    /** A purchase changed the VIP state: a VIP centre shown is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        // Reloads only when a centre is showing; otherwise a payment does nothing here.
        if (fragmentManager.findFragmentByTag(VipDetailFragment.TAG) != null) showVipCenter(fragmentManager, true);
    }

    public static void showVip(FragmentManager fm) {
        showVipCenter(fm, false);
    }

    public static void showVipCenter(FragmentManager fm) {
        showVipCenter(fm, false);
    }

    /**
     * reload (after an activation or purchase changed the VIP state): a VIP centre already shown
     * is replaced by a fresh one, which loads the cards again.
     */
    public static void showVipCenter(FragmentManager fm, boolean reload) {
        // The cast assumes that whatever sits under VipDetailFragment.TAG is a VipDetailFragment.
        VipDetailFragment shown = (VipDetailFragment) fm.findFragmentByTag(VipDetailFragment.TAG);
        if (shown != null) {
            if (!reload) {
                return;
            }
            // The removal is synchronous, so the showNow below does not leave two fragments under
            // the same tag.
            fm.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        // showNow commits at once, so a second call right after finds the dialog and returns.
        VipDetailFragment.newInstance().showNow(fm, VipDetailFragment.TAG);
        // Added after the page, so the page's own pay handlers run before a reload replaces it.
        if (fm.findFragmentByTag(TAG) == null) fm.beginTransaction().add(new VIPFragment(), TAG).commitNowAllowingStateLoss();
    }
}
