/*
 * Shows the member's locally stored growth records as text lines and hosts the add page as a child
 * fragment over its own view. Records are read for the current database session when the view is
 * made and again after a save. The add button, the add page's save and its close request all
 * arrive through EventBus. The page is registered only between onStart and onStop, so events
 * posted while it is stopped never reach it.
 */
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
import android.text.format.DateFormat;
import app.bookmanager.GrowthRecordDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import baby.BabyRecord;
import babyevent.ChildHideInputEvent;
import babyevent.CloseChildFragEvent;
import babyevent.GetLocalDataEvent;
import babyevent.GrAddDateClickEvent;
import babyevent.SaveGrSuccessEvent;

/**
 * The baby's growth records (the app's database, filled from the server); the add page opens as
 * its child page and closes back to the list.
 */
public class BabyGrowthRecordFragment extends BaseFragment {
    protected TextView titleView;
    /**
     * Receives the joined record lines; it is null before onCreateView, which showContent guards
     * against.
     */
    protected TextView contentView;

    public static BabyGrowthRecordFragment newInstance() {
        return new BabyGrowthRecordFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_baby_growth_record, container, false);
        titleView = root.findViewById(R.id.tv_baby_gr_title);
        titleView.setText("成长记录");
        contentView = root.findViewById(R.id.tv_baby_gr_list);
        // The click does not open the add page directly: it posts GrAddDateClickEvent, and
        // onGRAddDateClick, running on the main thread, does the opening.
        root.findViewById(R.id.btn_baby_gr_add).setOnClickListener(v -> EventBus.getDefault().post(new GrAddDateClickEvent()));
        // Called directly rather than posted, because the page is not yet registered with EventBus
        // here; registration happens in onStart.
        onGetLocalData(new GetLocalDataEvent());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering the same subscriber
        // twice, which EventBus does not allow.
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
        // Each record becomes one line: the date as yyyy-MM-dd, then weight in kg, then height and
        // head circumference in cm. For example, weight 7.2, height 65 and head 42 give "…  7.2kg
        // 65cm  42cm".
        StringBuilder lines = new StringBuilder();
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            for (BabyRecord r : GrowthRecordDao.getInstance().queryGrowthRecords(session)) {
                lines.append(DateFormat.format("yyyy-MM-dd", r.createTime)).append("  ").append(r.weight).append("kg  ")
                        .append(r.height).append("cm  ").append(r.headCir).append("cm\n");
            }
        } finally {
            // The finally releases the database even when the query throws; the exception still
            // propagates to the caller.
            AppDatabase.getInstance().release();
        }
        // trim drops the last line's trailing newline; with no records the content becomes an
        // empty string.
        showContent(lines.toString().trim());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildHideInput(ChildHideInputEvent event) {
        View view = getView();
        // With no view (not yet created or already destroyed) there is no window token, so there
        // is nothing to hide.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseChildFrag(CloseChildFragEvent event) {
        // With an empty child back stack nothing is popped; otherwise only the top entry (the add
        // page) is removed.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveGRSuccess(SaveGrSuccessEvent event) {
        // The add page is popped and the list is read again, so the saved record appears in the
        // text.
        onCloseChildFrag(new CloseChildFragEvent());
        onGetLocalData(new GetLocalDataEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGRAddDateClick(GrAddDateClickEvent event) {
        View view = getView();
        if (view == null) return;
        // add() needs a container id; a root without one gets a generated id, so the add page is
        // placed inside this page's root view over the list.
        if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
        // commitAllowingStateLoss lets the transaction run even after the state has been saved, at
        // the cost of losing it if that state is later restored.
        getChildFragmentManager().beginTransaction().add(view.getId(), new BabyGRAddFragment()).addToBackStack(null).commitAllowingStateLoss();
    }
}
