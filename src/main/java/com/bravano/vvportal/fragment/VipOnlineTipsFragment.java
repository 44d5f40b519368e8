/*
 * Shows a non-cancelable full-screen VIP tips dialog with a checkbox that toggles tipsChecked.
 * When the box is ticked, closing or tapping the upgrade button stores the current time under the
 * member id through saveVipDialogTime before the dialog is removed. The upgrade button then opens
 * VipDetailFragment unless one is already registered. Unlike VipExpireDialogFragment it takes no
 * arguments and has no show helper, so callers add it themselves under the tag hideFragment looks
 * up.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.vip.VipDetailFragment;

import app.prefs.AppPreferences;

import app.util.DialogSizer;
import app.util.FragmentWorker;

import base.BaseDialogFragment;

public class VipOnlineTipsFragment extends BaseDialogFragment {

    public static String TAG = "VipOnlineTipsFragment";
    /**
     * Not written to any saved state, so it is false again whenever the fragment is recreated.
     */
    private boolean tipsChecked = false;

    private Unbinder unbinder;
    @BindView(R.id.iv_check)
    ImageView iv_check;

    public static void hideFragment(FragmentManager fm) {
        // The lookup uses "FRAG_VIP_TIPS" rather than TAG, so only a fragment added under
        // that exact tag is removed.
        VipOnlineTipsFragment fragment = (VipOnlineTipsFragment) fm.findFragmentByTag("FRAG_VIP_TIPS");

        if(fragment != null) {
            FragmentWorker.fadeTransaction(fm).remove(fragment).commit();
        }
    }

    private void recordShowTime() {
        AppPreferences.saveVipDialogTime(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(System.currentTimeMillis()));
    }


    @Override
    protected void onAttachContext(Context context) {
        HostActivity parent = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_theme_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, false);
        View view = inflater.inflate(R.layout.fragment_dialog_vip_tips, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews() {

    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.bt_close)
    public void onCloseClick() {
        // Records only when ticked; closing without ticking leaves the stored time as it was.
        if (tipsChecked) recordShowTime();
        hideFragment(getFragmentManager());
    }


    @OnClick({R.id.tv_close_tips, R.id.iv_check})
    public void onTipsCheckClick() {
        tipsChecked = !tipsChecked;
        // The icon follows the flag on every toggle: the first tap sets true and shows
        // icon_check_selected, a second tap shows icon_check_no_select.
        iv_check.setImageResource(tipsChecked ? R.mipmap.icon_check_selected : R.mipmap.icon_check_no_select);
    }

    @OnClick(R.id.tv_give)
    public void onVipClick()  {
        if (tipsChecked) recordShowTime();
        hideFragment(getFragmentManager());

        // The dialog is removed through getFragmentManager, while the detail screen is shown
        // through the activity's support manager and looked up by VipDetailFragment.TAG to avoid a
        // second copy.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        VipDetailFragment fragment = (VipDetailFragment) fm.findFragmentByTag(VipDetailFragment.TAG);

        if(fragment == null) {
            fragment = VipDetailFragment.newInstance();
            fragment.show(fm, VipDetailFragment.TAG);
        }
    }

}
