/*
 * Shows one search type's results, a page at a time. request records the keyword, sets loading and
 * sends the search. The answer returns as a SearchEvent, which is accepted only when its
 * requestTag equals this page's searchType and its searchType field equals the current keyword.
 * loadMore fetches the next page while nothing is loading and pages remain. Selecting the page
 * runs page 1 for a keyword not yet loaded, and a reset clears the list and counters but keeps the
 * keyword. loading is cleared by a matching event, by onError, or by an exception when sending or
 * parsing.
 */
package com.bravano.vvportal.microlib.search;

import com.domainname.portal.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.microlib.MicroLibActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;
import app.model.GroupItem;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import event.SearchEvent;
import microlibevent.OpenItemDetailEvent;
import network.UserApi;

/**
 * The results of one search type (getAdvSearchData; ResponseParser highlights the keyword and
 * posts them as a SearchEvent tagged with this page's type), a page at a time; an item opens its
 * detail.
 */
public class MicroLibAdvResultFragment extends Fragment {
    private static final String TAG = "MicroLibAdvResultFragment";
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<CharSequence> adapter;
    private final List<GroupItem> shown = new ArrayList<>();
    /**
     * The text of the latest request, set before any response, so results for an older keyword no
     * longer match.
     */
    private String keyword;
    /**
     * The keyword whose results have arrived; it stops reselecting the page from repeating the
     * search.
     */
    private String loadedKeyword;
    /**
     * The last page loaded, or 0 before any; totalPage comes from the same event.
     */
    private int page = 0;
    private int totalPage = 0;
    /**
     * Blocks loadMore and page-selected requests while one is outstanding. onDoReqEvent does not
     * check it.
     */
    private boolean loading;

    public static MicroLibAdvResultFragment newInstance(String searchType) {
        MicroLibAdvResultFragment fragment = new MicroLibAdvResultFragment();
        Bundle args = new Bundle();
        args.putString("searchType", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    private String searchType() {
        return requireArguments().getString("searchType");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_microlib_adv_result, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Position indexes shown, which is filled in step with the adapter.
        list.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new OpenItemDetailEvent(shown.get(position))));
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void loadMore() {
        // With page 2 of 3 this requests page 3. With 3 of 3, or 0 of 0 before any result, nothing
        // is sent.
        if (!loading && page < totalPage) request(keyword, page + 1);
    }

    private void request(String text, int number) {
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        String type = searchType();
        // Set before sending, so onResultReady compares incoming events against this text.
        keyword = text;
        loading = true;
        try {
            UserApi.requestAdvSearchData(TAG, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // The text is passed twice, along with the type and page number. The page
                        // is later read from event.tag.
                        ResponseParser.submitReport(response, libId, text, text, type, String.valueOf(number));
                    } catch (Exception e) {
                        loading = false;
                        AppLogger.logException(e);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    loading = false;
                }
            }, String.valueOf(libId), "", text, number, PAGE_SIZE, host.getCompanyId(), type);
        } catch (Exception e) {
            loading = false;
            AppLogger.logException(e);
        }
    }

    /** This page was shown: it searches for the current keyword when it has not yet. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchPageSelected(SearchPageSelectedEvent event) {
        // Four conditions must hold: the event is for this type, a keyword exists, its results
        // have not arrived, and nothing is loading.
        if (TextUtils.equals(event.searchType, searchType()) && !TextUtils.isEmpty(keyword)
                && !TextUtils.equals(keyword, loadedKeyword) && !loading) {
            request(keyword, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoReqEvent(DoReqEvent event) {
        // This does not clear earlier results; results are appended unless a ResetResultPageEvent
        // came first.
        request(event.keyword, event.page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultReady(SearchEvent event) {
        // Events for another type or another keyword are dropped without touching loading.
        if (!TextUtils.equals(event.requestTag, searchType()) || !TextUtils.equals(event.searchType, keyword)) return;
        loading = false;
        // loading is cleared even for a failed result, so loadMore can try again.
        if (!event.success || event.results == null) return;
        loadedKeyword = keyword;
        // event.tag must be a decimal page number; otherwise parseInt throws.
        page = Integer.parseInt(event.tag);
        totalPage = event.totalPage;
        for (GroupItem item : event.results) {
            shown.add(item);
            // The highlighted title is preferred, and the plain title is used when there is none.
            adapter.add(item.highlightTitle != null ? item.highlightTitle : item.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetResultPageState(ResetResultPageEvent event) {
        // keyword is kept and loadedKeyword cleared, so selecting this page again repeats the
        // search from page 1.
        shown.clear();
        adapter.clear();
        page = 0;
        totalPage = 0;
        loadedKeyword = null;
    }
}
