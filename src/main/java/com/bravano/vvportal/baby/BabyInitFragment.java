/*
 * Collects the first baby profile. The birthday starts as the moment the view is made and is
 * replaced by DatedCount picker events; the nickname is read from the input at save time. save()
 * builds a new BabyInfo and sends it, and the parsed status decides between removing this page
 * from its parent manager and showing the error line. EventBus registration lasts from onStart to
 * onStop, so picks and the error-close event are received only while the page is started.
 */
package com.bravano.vvportal.baby;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bravano.vvportal.BaseApplication;

import app.log.AppLogger;
import app.model.DatedCount;
import app.parse.ResponseParser;
import baby.BabyInfo;
import babyevent.BabyInfoChangeEvent;
import babyevent.BabyInitEvent;
import babyevent.CloseErrAlertEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * First-time baby information page, for a member whose baby has no profile yet: the baby's
 * birthday (today or the one picked) and nickname, saved on the server (saveBabyInfo) as a born
 * baby's profile; then BabyInitEvent and BabyInfoChangeEvent tell the pages and the page closes.
 * A failed save shows the error notice, which closes on CloseErrAlertEvent.
 */
public class BabyInitFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Never null after onCreateView: it starts as now, and a pick without a date keeps the old
     * value.
     */
    protected java.util.Date birthday;
    protected TextView errorView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static BabyInitFragment newInstance() {
        return new BabyInitFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_baby_init, container, false);
        titleView = root.findViewById(R.id.tv_baby_init_title);
        titleView.setText("宝宝信息");
        contentView = root.findViewById(R.id.tv_baby_init_date);
        // The default keeps the current time of day, and that is what gets sent unless a date is
        // picked.
        birthday = new java.util.Date();
        showContent(formatDate(birthday));
        EditText nickname = root.findViewById(R.id.et_baby_init_nickname);
        errorView = root.findViewById(R.id.tv_baby_init_error);
        root.findViewById(R.id.btn_baby_init_save).setOnClickListener(v -> save(nickname.getText().toString().trim()));
        return root;
    }

    /** Stage 2, a born baby, as the server's profiles with a birthday have it. */
    private void save(String nickname) {
        // birthday.getTime() sends epoch milliseconds; the remaining positional arguments are
        // passed as constants and the meaning of each slot is set by BabyInfo.
        BabyInfo babyInfo = new BabyInfo(BaseApplication.instance.getMember().id, 2, 0, 0, 0, birthday.getTime(), nickname, null, null, null);
        try {
            disposables.add(UserApi.requestSaveBabyInfo(babyInfo)
                    .map(reply -> ResponseParser.syncBabyInfo(reply.first, reply.second))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                        // Posted before the status check, so subscribers hear of failed saves too,
                        // with success false.
                        EventBus.getDefault().post(new BabyInfoChangeEvent(status == 1));
                        if (status != 1) {
                            showError();
                            return;
                        }
                        // On success BabyInitEvent goes out first, then the page removes itself
                        // from the manager that added it, even if state has already been saved.
                        EventBus.getDefault().post(new BabyInitEvent());
                        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    }, error -> {
                        // Request or parse errors only show the error line; no BabyInfoChangeEvent
                        // is posted for them.
                        AppLogger.logException(error);
                        showError();
                    }));
        } catch (Exception e) {
            AppLogger.logException(e);
            showError();
        }
    }

    private void showError() {
        // The error line stays visible until CloseErrAlertEvent hides it; a new save does not hide
        // it first.
        errorView.setText("保存失败");
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the in-flight request but leaves the container usable, so its callback
        // never runs against a destroyed view.
        disposables.clear();
        super.onDestroyView();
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

    /** The picked date, as the page shows it. */
    protected static String formatDate(java.util.Date date) {
        // A null date gives an empty string; the fixed locale keeps the digits and pattern
        // independent of the device language.
        return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        if (event.date != null) birthday = event.date;
        // The shown date is refreshed even when the pick carried no date, and it then shows the
        // kept value.
        showContent(formatDate(birthday));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeErrAlert(CloseErrAlertEvent event) {
        if (errorView != null) errorView.setVisibility(View.GONE);
    }
}
