package com.bravano.vvportal.vip;

import androidx.fragment.app.FragmentManager;

/**
 * Opens the VIP centre: the VipDetailFragment dialog under its TAG, once.
 */
public class VIPFragment {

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
