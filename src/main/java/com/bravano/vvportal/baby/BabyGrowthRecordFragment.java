package com.bravano.vvportal.baby;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.view.inputmethod.InputMethodManager;
import babyevent.ChildHideInputEvent;
import babyevent.CloseChildFragEvent;
import babyevent.GetLocalDataEvent;
import babyevent.GrAddDateClickEvent;
import babyevent.SaveGrSuccessEvent;

/**
 * The baby's growth records; the add page opens as its child page and closes back to the list.
 */
public class BabyGrowthRecordFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static BabyGrowthRecordFragment newInstance() {
        return new BabyGrowthRecordFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_page, container, false);
        titleView = root.findViewById(R.id.tv_text_page_title);
        titleView.setText("成长记录");
        contentView = root.findViewById(R.id.tv_text_page_content);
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

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLocalData(GetLocalDataEvent event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildHideInput(ChildHideInputEvent event) {
        View view = getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseChildFrag(CloseChildFragEvent event) {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveGRSuccess(SaveGrSuccessEvent event) {
        onCloseChildFrag(new CloseChildFragEvent());
        onGetLocalData(new GetLocalDataEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGRAddDateClick(GrAddDateClickEvent event) {
        View view = getView();
        if (view == null) return;
        if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
        getChildFragmentManager().beginTransaction().add(view.getId(), new BabyGRAddFragment()).addToBackStack(null).commitAllowingStateLoss();
    }
}
