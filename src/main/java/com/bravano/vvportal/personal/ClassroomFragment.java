/*
 * Shows the user's classes in a pull-to-refresh list, or an error view when loading fails or
 * returns nothing. onCreateView binds the views, registers on the EventBus and starts loadClasses.
 * The network result is parsed on an io thread by handleLoadResult, which may save book-track data
 * and then posts a RefList; onClassroomDataEvent receives it on the main thread and builds a fresh
 * adapter. HighlightEvent and SourceRef events recompute each course item's progress off the main
 * thread, then redraw the adapter. The disposables and the EventBus registration live from
 * onCreateView until onDestroyView tears them down.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.io.IOException;
import java.util.List;

import base.BaseFragment;

import app.bookmeta.CacheEntry2;
import app.bookmeta.CacheItem;

import com.blankj.utilcode.util.CollectionUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import courseevent.HighlightEvent;

import app.log.AppLogger;

import events.ChildReturnEvent;
import app.model5.RefList;
import app.model5.SourceRef;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import network.UserApi;
import app.parse.ResponseParser;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import track.BookTrackUtil;

import app.util.StringUtils;

public class ClassroomFragment extends BaseFragment {
    private Unbinder unbinder;
    private HostActivity activity;
    private CompositeDisposable disposables;
    private ClassroomAdapter adapter;

    @BindView(R.id.pft_classroom)
    PopupFragmentTitle pft;
    @BindView(R.id.rv_classroom)
    RecyclerView rv;
    @BindView(R.id.tv_classroom_err)
    View tvErr;
    @BindView(R.id.srl_classroom)
    SmartRefreshLayout srl;

    /**
     * Each successful load replaces the adapter rather than updating it. computeProgress and
     * refreshAdapter always act on whichever adapter is current.
     */
    private void showClasses(List<CacheEntry2> res) {
        srl.finishRefresh();
        tvErr.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        adapter = new ClassroomAdapter(res);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);

    }

    private void showError() {
        srl.finishRefresh();
        tvErr.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    /**
     * When offline, the host activity shows its login view and the spinner stops without a
     * request. Otherwise the request runs on an io thread with no observeOn, so handleLoadResult
     * runs there too. An exception thrown while building the request shows the error view at once.
     */
    private void loadClasses(boolean reload) {
        if (!UserApi.isNetworkConnected()) {
            activity.showLogin();
            srl.finishRefresh();
            return;
        }
        try {
            Disposable dispClassroomData = UserApi.requestUserGradeAndCourse()
                    .subscribeOn(Schedulers.io())
                    .subscribe(ret -> handleLoadResult(reload, ret), this::onLoadFailed);
            disposables.add(dispClassroomData);
        } catch (Exception e) {
            AppLogger.logException(e);
            showError();
        }
    }

    /**
     * This method is static and touches no views. Its result reaches the fragment only through the
     * posted RefList. If the parser returns null, nothing is posted and the views stay as they
     * were.
     */
    private static void handleLoadResult(boolean reload, Pair ret) {
        try {
            Pair<List<CacheEntry2>, Boolean> res = ResponseParser.parseGradeList(ret);
            if (res == null) {
                return;
            }

            List<CacheEntry2> cacheEntryList = res.first;
            boolean shouldReloadBookTrack = res.second;

            // Track data is saved only when the server flag or the reload argument is set, the
            // list is non-empty and resolveStatus returns 1.
            if (shouldReloadBookTrack || reload) {
                if (CollectionUtils.isNotEmpty(cacheEntryList)) {
                    if (BookTrackUtil.resolveStatus(cacheEntryList) == 1) {
                        BookTrackUtil.saveTrack(cacheEntryList);
                    }
                }
            }

            // The list is posted even when null or empty; onClassroomDataEvent turns that case
            // into the error view.
            EventBus.getDefault().post(new RefList(cacheEntryList));
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * This callback runs on the io thread, so showError is scheduled onto the main thread. The
     * returned Disposable is added so onDestroyView can cancel it before the views are unbound.
     */
    private void onLoadFailed(Throwable e) {
        AppLogger.logException(e);
        disposables.add(AndroidSchedulers.mainThread().scheduleDirect(this::showError));
    }

    // Swallows touches so they don't reach the views underneath.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Runs on an io thread from reloadCourses. It writes each CacheItem's progress in place inside
     * the adapter's data, and it completes even when there is no adapter or no items, so
     * refreshAdapter still runs.
     */
    private void computeProgress(CompletableEmitter emitter) {
        if (adapter != null) {
            List<CacheEntry2> caches = adapter.getData();
            if (StringUtils.isNotEmpty(caches)) {
                for (CacheEntry2 cache : caches) {
                    if (StringUtils.isNotEmpty(cache.items)) {
                        for (CacheItem ref : cache.items) {
                            ref.progress = BookTrackUtil.getProgress(ref.bookId, 0, ref.companyId, ref.bookType);
                        }
                    }
                }
            }
        }
        emitter.onComplete();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static void postBackEvent() {
        EventBus.getDefault().post(new ChildReturnEvent());
    }

    /**
     * Pull-to-refresh passes reload=true, so track data can be saved even when the server flag is
     * false.
     */
    private void onRefreshEvent(RefreshLayout layout) {
        loadClasses(true);
    }

    public static ClassroomFragment newInstance() {
        Bundle args = new Bundle();
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast assumes the hosting activity is a HostActivity; any other host throws
        // ClassCastException here.
        activity = (HostActivity) getActivity();
    }

    /**
     * Progress is computed on an io thread and the redraw happens on the main thread. Adding the
     * subscription to disposables cancels a pending redraw once the view is destroyed.
     */
    private void reloadCourses() {
        disposables.add(Completable.create(this::computeProgress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshAdapter, AppLogger::logException)
        );
    }

    private void setupViews() {
        pft.setPTFReturnCallback(ClassroomFragment::postBackEvent);
        srl.setEnableLoadMore(false);
        srl.setOnRefreshListener(this::onRefreshEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views are bound before setupViews uses them, disposables exists
        // before loadClasses adds to it, and registration precedes loadClasses so the RefList it
        // posts is received.
        View view = inflater.inflate(R.layout.fragment_classroom, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();
        view.setOnTouchListener(ClassroomFragment::consumeTouch);
        setupViews();
        EventBus.getDefault().register(this);
        loadClasses(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops further events from reaching views that are about to be
        // unbound.
        EventBus.getDefault().unregister(this);
        // Disposables are disposed here, so a request still running cannot post after the views
        // are unbound.
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomDataEvent(RefList event) {
        if (event.items == null || event.items.isEmpty()) {
            showError();
        } else {
            showClasses(event.items);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(HighlightEvent event) {
        reloadCourses();
    }

    /**
     * With POSTING mode this runs on the poster's thread. That is fine because reloadCourses only
     * subscribes, and the work itself is moved to io and then to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMarsRecordSuccess(SourceRef event) {
        reloadCourses();
    }
}
