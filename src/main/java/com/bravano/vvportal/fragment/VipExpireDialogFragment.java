/*
 * Shows a non-cancelable full-screen dialog about the member's VIP expiring, with a day count
 * passed in through the arguments bundle. showIfAbsent and hideFragment find the dialog by one
 * fixed tag, so showIfAbsent does not stack a second copy. A checkbox toggles tipsChecked; when it
 * is set, either dismiss path stores the current time under the member id before removing the
 * dialog. The upgrade button then opens VipDetailFragment unless one is already registered.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.vip.VipDetailFragment;

import app.prefs.AppPreferences;

import app.util.DialogSizer;
import app.util.FragmentWorker;

import base.BaseDialogFragment;

public class VipExpireDialogFragment extends BaseDialogFragment {

    /**
     * Shared by showIfAbsent and hideFragment; each lookup finds the dialog only because both use
     * this same string.
     */
    private static String fragmentTag = "VipExpireDialiogFragment";
    private int dayCount = 0;
    private boolean tipsChecked = false;

    private Unbinder unbinder;
    @BindView(R.id.iv_check)
    ImageView iv_check;
    @BindView(R.id.tv_vip_dis)
    TextView tv_dis;

    public static void hideFragment(FragmentManager fm) {
        VipExpireDialogFragment fragment = (VipExpireDialogFragment) fm.findFragmentByTag(fragmentTag);

        if(fragment != null) {
            FragmentWorker.fadeTransaction(fm).remove(fragment).commit();
        }
    }

    /**
     * Only 0 and 1 to 3 change the text; e.g. dayCount 2 formats tips_vip_expire with 2, while a
     * negative count or 5 leaves whatever text the layout declares.
     */
    private void updateDayText(){
        if(dayCount == 0){
            tv_dis.setText(R.string.tips_vip_expire_zero);
        }else if(dayCount > 0 && dayCount <= 3){
            tv_dis.setText(getString(R.string.tips_vip_expire,dayCount));
        }
    }

    public static VipExpireDialogFragment newInstance(int day) {

        VipExpireDialogFragment fragment = new VipExpireDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DAY",day);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void recordShowTime() {
        // Keyed by the current member's id and stored as a millisecond timestamp string;
        // getMember() must not return null, since its id is read directly.
        AppPreferences.saveVipExpDialogTime(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * If a fragment is already registered under the tag, count is ignored and nothing new is
     * shown.
     */
    public static void showIfAbsent(FragmentManager fm, int count) {
        VipExpireDialogFragment fragment = (VipExpireDialogFragment) fm.findFragmentByTag(fragmentTag);

        if(fragment == null) {
            fragment = newInstance(count);
            fragment.show(fm, fragmentTag);
        }
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_theme_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, false);
        View view = inflater.inflate(R.layout.fragment_dialog_vip_expire, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Restored state overrides the arguments, but onSaveInstanceState writes the argument
        // value, so both hold the same number.
        dayCount = getArguments().getInt("KEY_DAY");
        if(savedInstanceState !=null){
            dayCount = savedInstanceState.getInt("KEY_DAY");
        }
        updateDayText();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.bt_close)
    public void onCloseClick() {
        // The time is recorded only when the box was ticked before closing; closing without
        // ticking leaves the stored value untouched.
        if (tipsChecked) recordShowTime();
        hideFragment(getFragmentManager());
    }

    @OnClick({R.id.tv_close_tips, R.id.iv_check})
    public void onTipsCheckClick() {
        tipsChecked = !tipsChecked;
        iv_check.setImageResource(tipsChecked ? R.mipmap.icon_check_selected : R.mipmap.icon_check_no_select);
    }

    @OnClick(R.id.tv_give)
    public void onVipClick()  {
        if (tipsChecked) recordShowTime();
        hideFragment(getFragmentManager());

        // The detail screen is looked up by its own tag first, so repeated taps do not open a
        // second copy.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        VipDetailFragment fragment = (VipDetailFragment) fm.findFragmentByTag(VipDetailFragment.TAG);

        if(fragment == null) {
            fragment = VipDetailFragment.newInstance();
            fragment.show(fm, VipDetailFragment.TAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_DAY",getArguments().getInt("KEY_DAY"));
    }
}
