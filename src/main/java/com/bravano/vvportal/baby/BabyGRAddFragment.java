/*
 * A form for one growth record. The date starts as the moment the view is made and is replaced by
 * DatedCount events, which arrive only while the fragment is started. Save parses the weight,
 * height and head fields into a BabyRecord and sends it. On an io thread the server reply is
 * written through a database session. On the main thread the result either posts
 * SaveGrSuccessEvent or shows failure text in the status line. Pending saves are disposed when the
 * view is destroyed.
 */
package com.bravano.vvportal.baby;

import android.widget.EditText;
import com.bravano.vvportal.BaseApplication;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ResponseParser;
import baby.BabyRecord;
import babyevent.SaveGrSuccessEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;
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

import app.model.DatedCount;

/**
 * Adds a growth record for the baby (weight, height, head circumference, on the date shown: today
 * or the one picked), saved on the server and in the app; the record page shows it.
 */
public class BabyGRAddFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Never null once the view exists: it starts as now, and only non-null event dates replace it.
     */
    protected java.util.Date pickedDate;
    /**
     * Holds pending save requests so onDestroyView can dispose them and a late reply never writes
     * to a discarded view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static BabyGRAddFragment newInstance() {
        return new BabyGRAddFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_baby_gr_add, container, false);
        titleView = root.findViewById(R.id.tv_baby_gr_add_title);
        titleView.setText("添加成长记录");
        contentView = root.findViewById(R.id.tv_baby_gr_add_date);
        pickedDate = new java.util.Date();
        showContent(formatDate(pickedDate));
        EditText weight = root.findViewById(R.id.et_baby_gr_weight);
        EditText height = root.findViewById(R.id.et_baby_gr_height);
        EditText head = root.findViewById(R.id.et_baby_gr_head);
        TextView status = root.findViewById(R.id.tv_baby_gr_add_status);
        root.findViewById(R.id.btn_baby_gr_save).setOnClickListener(v -> {
            try {
                // Record id 0. Each field goes through Double.parseDouble: "3.5" gives 3.5, while
                // an empty or non-numeric field throws NumberFormatException, which the catch
                // below turns into the failure text. The date is sent as pickedDate's milliseconds
                // since the epoch.
                BabyRecord record = new BabyRecord(0, BaseApplication.instance.getMember().id, Double.parseDouble(weight.getText().toString()),
                        Double.parseDouble(height.getText().toString()), Double.parseDouble(head.getText().toString()), pickedDate.getTime());
                disposables.add(UserApi.requestSaveBabyGrowthRecord(record, true)
                        .map(reply -> {
                            AppSession session = AppDatabase.getInstance().getSession();
                            try {
                                return ResponseParser.saveBabyRecord(session, reply.first, reply.second, false) != null;
                            } finally {
                                // Releases the session whether parsing returns or throws; a throw
                                // reaches the error consumer below.
                                AppDatabase.getInstance().release();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(saved -> {
                            // An unparsed reply and a network or parse error both end in the same
                            // failure text.
                            if (saved) EventBus.getDefault().post(new SaveGrSuccessEvent());
                            else status.setText("保存失败");
                        }, error -> status.setText("保存失败")));
            } catch (Exception e) {
                // Catches failures raised synchronously in the click, such as bad numbers, before
                // any request is sent.
                AppLogger.logException(e);
                status.setText("保存失败");
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending saves but leaves the container usable, because onCreateView adds
        // to it again when the view is rebuilt.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering here means date picks are received only between onStart and onStop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Guarded because contentView is set only in onCreateView.
        if (contentView != null) contentView.setText(text);
    }

    /** The picked date, as the page shows it. */
    protected static String formatDate(java.util.Date date) {
        // The pattern gives a four-digit year, then a two-digit month and day, separated by
        // hyphens; null gives an empty string.
        return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        // An event without a date keeps the earlier pick, but the text is still refreshed.
        if (event.date != null) pickedDate = event.date;
        showContent(formatDate(pickedDate));
    }
}
