/*
 * Shows one series' title, summary, books and a bookshelf button. onCreate reads the series keys
 * from the argument bundle and builds requestTag from the time argument. onCreateView wires the
 * views, registers with EventBus and the shelf broadcast, then calls loadSeries. loadSeries
 * fetches the series info and hands the body to BookItemLoader, whose result comes back on the
 * main thread as a NamedRef that onSeriesDetailSuccess accepts only when its name equals
 * requestTag. Pay and viewer-quit events reload the page, and onDestroyView undoes both
 * registrations and cancels every request under the tag.
 */
package com.bravano.vvportal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.adapter.SpecialColumnAdapter;
import app.bookmeta.OpenResult;
import app.db.DatabaseTasks;
import app.util.BroadcastSender;
import app.bookmeta.Series;
import app.model5.NamedRef;
import app.model5.RecordStub;
import appevent.PayGetSeriesSuccessEvent;
import app.parse.ApiCallback;
import app.worker.BookItemLoader;
import base.BaseFragment;
import lesson.AgreementListener;
import lesson.ContentCallback;
import lesson.NavigationCallback;

/**
 * A series' detail page: its title, summary and books. The series is fetched with the series
 * info request; the parsed series comes back as a NamedRef keyed by this page's request tag.
 */
public class SeriesDetailFragment extends BaseFragment {

    /**
     * Filled in onCreate from argument keys "1" to "7". The factory's parameter names differ:
     * seriesType lands in companyId, keyWord in title and extraParam in companyIdentifier.
     */
    private int seriesId;
    private String identifier;
    private int companyId;
    private String title;
    private String companyIdentifier;
    private OpenResult openResult;
    /**
     * "SeriesDetailFragment" plus the time argument; for example, time 1700 gives
     * "SeriesDetailFragment1700". The same string filters NamedRef events and cancels requests, so
     * pages opened with different times never take each other's results.
     */
    private String requestTag;

    protected ContentCallback contentCallback;
    protected NavigationCallback navigationCallback;
    protected AgreementListener backListener;

    private PopupFragmentTitle pft;
    private TextView summaryView;
    private Button shelfButton;
    /**
     * Receives every add-to-shelf success broadcast but reacts only when the item id extra equals
     * this page's seriesId, so additions of other items leave the button alone.
     */
    private final BroadcastReceiver shelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1) == seriesId) showOnShelf(true);
        }
    };
    private SpecialColumnAdapter adapter;

    /**
     * Packs the arguments under keys "1" to "7". The time is read back only to build requestTag,
     * and openResult travels as a Serializable.
     */
    public static SeriesDetailFragment newInstance(int seriesCode, String shareCode, int seriesType, String keyWord,
                                                   String extraParam, long time, OpenResult openResult) {
        Bundle args = new Bundle();
        args.putInt("1", seriesCode);
        args.putString("2", shareCode);
        args.putInt("3", seriesType);
        args.putString("4", keyWord);
        args.putString("5", extraParam);
        args.putLong("6", time);
        args.putSerializable("7", openResult);
        SeriesDetailFragment fragment = new SeriesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only backListener is read in this class; it must be set before the return button is pressed,
     * otherwise onBackClick falls back to closeFragment.
     */
    public void setCallbacks(ContentCallback contentCallback, NavigationCallback navigationCallback, AgreementListener backListener) {
        this.contentCallback = contentCallback;
        this.navigationCallback = navigationCallback;
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default value.
        Bundle args = getArguments();
        if (args != null) {
            seriesId = args.getInt("1");
            identifier = args.getString("2");
            companyId = args.getInt("3");
            title = args.getString("4");
            companyIdentifier = args.getString("5");
            openResult = (OpenResult) args.getSerializable("7");
            requestTag = "SeriesDetailFragment" + args.getLong("6");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View root = inflater.inflate(R.layout.fragment_series_detail, container, false);

        pft = root.findViewById(R.id.series_detail_title);
        pft.setTitle(title);
        pft.setPTFReturnCallback(this::onBackClick);

        summaryView = root.findViewById(R.id.series_detail_summary);

        // Adds the series to the member's bookshelf; the shelf's broadcast marks it added.
        shelfButton = root.findViewById(R.id.series_detail_shelf);
        // The insert runs asynchronously and the button is not changed here; it switches to the
        // on-shelf state only when shelfReceiver hears the matching success broadcast.
        shelfButton.setOnClickListener(v -> DatabaseTasks.insertItemAsync(BaseApplication.instance.getMember().id, seriesId, 2,
                companyId, companyIdentifier, identifier, null));
        // Registered with each view and unregistered in onDestroyView, so the receiver lives
        // exactly as long as the view it updates.
        BroadcastSender.registerReceiver(shelfReceiver, new IntentFilter("series_detail_add_coll_success"));

        RecyclerView rv = root.findViewById(R.id.series_detail_books);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SpecialColumnAdapter(context, false, false);
        rv.setAdapter(adapter);

        // Registration happens before loadSeries starts, so the asynchronous reply cannot arrive
        // before this page is subscribed.
        EventBus.getDefault().register(this);
        loadSeries();
        return root;
    }

    private void loadSeries() {
        // requestTag goes with the request so that onDestroyView can cancel it. onSuccess does not
        // touch the UI; it passes the body on, and the parsed series returns later as a NamedRef.
        BookItemLoader.fetchSeriesInfoAsync(false, companyId, companyIdentifier, identifier, seriesId, requestTag, new ApiCallback() {
            @Override
            public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                BookItemLoader.loadSeriesBroadcastAsync(requestTag, companyId, responseBody, BaseApplication.instance.getMember().id, false);
            }

            @Override
            public void onError(Throwable throwable) {
                // The callback may run off the main thread, so the failure text is posted to the
                // view. The null check skips this when no view exists yet.
                if (summaryView != null) summaryView.post(() -> summaryView.setText("加载失败"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeriesDetailSuccess(NamedRef event) {
        // Drops events meant for other pages and events that carry no series.
        if (!requestTag.equals(event.getName()) || event.getRef() == null || event.getRef().series == null) return;
        Series series = event.getRef().series;
        // The server's name replaces the title passed in only when it is not null. The summary
        // comes from series.extra, and a count of 0 leaves the button enabled as add-to-shelf.
        if (series.name != null) pft.setTitle(series.name);
        summaryView.setText(series.extra);
        showOnShelf(event.getRef().count > 0);
        adapter.setItems(series.books, null);
    }

    /**
     * Reloads after a series payment so the book list and shelf state show what was bought.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayGetSeriesSuccess(PayGetSeriesSuccessEvent e) {
        loadSeries();
    }

    /**
     * Reloads when the reader quits the viewer, so the page reflects changes made there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub e) {
        loadSeries();
    }

    /**
     * Disables the button once the series is on the shelf, so it cannot be added twice.
     */
    private void showOnShelf(boolean onShelf) {
        shelfButton.setEnabled(!onShelf);
        shelfButton.setText(onShelf ? R.string.on_shelf : R.string.add_to_shelf);
    }

    /**
     * A listener set through setCallbacks takes over the back action; otherwise the page closes
     * itself.
     */
    private void onBackClick() {
        if (backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }

    /**
     * Unsubscribes and cancels requests under requestTag before the view goes away, so late
     * replies do not reach views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(shelfReceiver);
        BaseApplication.instance.cancelRequests(requestTag);
        super.onDestroyView();
    }
}
