package com.bravano.vvportal.vip;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.flow.PaySuccessEvent;
import vipevent.CloseGoodsEvent;

/**
 * Opens the VIP centre: the VipDetailFragment dialog under its TAG, once.
 */
public class VIPFragment {

    /** The fragment manager of a VIP centre registered on the event bus. */
    private final FragmentManager fragmentManager;

    public VIPFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeGoodsFragment(CloseGoodsEvent event) {
        Fragment goods = fragmentManager.findFragmentByTag(VipDetailFragment.TAG);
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
        VipDetailFragment shown = (VipDetailFragment) fm.findFragmentByTag(VipDetailFragment.TAG);
        if (shown != null) {
            if (!reload) {
                return;
            }
            fm.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        VipDetailFragment.newInstance().showNow(fm, VipDetailFragment.TAG);
    }
}
