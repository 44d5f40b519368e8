/*
 * Runs a library's search page. Until a search runs, it lists the member's opened items; a search
 * swaps that list for a child result page that makes the requests. Every search goes through
 * SwitchPageDoSearchEvent, whether it comes from the button, from a keyword handed in at creation
 * or from another screen. onSwitchPageDoSearch turns that event into reset, request and
 * page-selected events for the result page. The fragment is on the bus from onViewCreated to
 * onDestroyView, and the child result page is committed before registration.
 */
package com.bravano.vvportal.microlib.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.search.view.SearchMoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.model.GroupItem;
import app.store.HistoryDao;
import app.store.LibraryItemCache;
import microlibevent.OpenItemDetailEvent;
import microlibevent.RefreshItemHistoryEvent;

/**
 * The library's search page: a keyword box, the member's item history (HistoryDao, latest first)
 * until a search is made, and the results page below it.
 */
public class MicroLibSearchFragment extends Fragment {
    /**
     * The search type given to the result page and announced with SearchPageSelectedEvent; both
     * must carry the same value.
     */
    private static final String SEARCH_TYPE = "0";

    private EditText input;
    private TextView historyTitle;
    private ListView historyList;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Items behind the history rows, kept in the same order as historyAdapter's titles so that a
     * row's position indexes this list.
     */
    private final List<GroupItem> history = new ArrayList<>();
    private View resultContainer;
    private Button more;
    private MicroLibAdvResultFragment resultPage;

    /**
     * A keyword that is neither null nor empty is typed into the box and searched once the view is
     * up; otherwise the history shows.
     */
    public static MicroLibSearchFragment newInstance(String keyword) {
        MicroLibSearchFragment fragment = new MicroLibSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_search, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        input = root.findViewById(R.id.microlib_search_input);
        // The button does not search directly. Posting the event lets onSwitchPageDoSearch handle
        // every search source the same way, including an empty box, which brings the history back.
        root.findViewById(R.id.microlib_search_btn).setOnClickListener(v -> EventBus.getDefault().post(new SwitchPageDoSearchEvent(input.getText().toString().trim())));

        historyTitle = root.findViewById(R.id.microlib_search_history_title);
        historyList = root.findViewById(R.id.microlib_search_history);
        historyAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new OpenItemDetailEvent(history.get(position))));

        resultContainer = root.findViewById(R.id.microlib_search_results);
        more = root.findViewById(R.id.microlib_more);
        // SearchMoreEvent reaches every registered search page; onSearchMoreClick lets only the
        // page on top act on it.
        more.setOnClickListener(v -> EventBus.getDefault().post(new SearchMoreEvent()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultPage = MicroLibAdvResultFragment.newInstance(SEARCH_TYPE);
        // commitNow attaches the result page at once, so it is in place before the bus
        // registration below and before any search is posted.
        getChildFragmentManager().beginTransaction().replace(resultContainer.getId(), resultPage).commitNow();
        EventBus.getDefault().register(this);
        String keyword = requireArguments().getString("keyword");
        showResults(false);
        loadHistory();
        if (!TextUtils.isEmpty(keyword)) {
            input.setText(keyword);
            // after the result page's view exists (child views come after this one's onViewCreated)
            view.post(() -> onSwitchPageDoSearch(new SwitchPageDoSearchEvent(keyword)));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void showResults(boolean results) {
        historyTitle.setVisibility(results ? View.GONE : View.VISIBLE);
        historyList.setVisibility(results ? View.GONE : View.VISIBLE);
        resultContainer.setVisibility(results ? View.VISIBLE : View.GONE);
        more.setVisibility(results ? View.VISIBLE : View.GONE);
    }

    /** The member's opened items of this library, latest first; items not in memory show by id. */
    private void loadHistory() {
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        // 0 stands in when no member is signed in.
        int memberId = BaseApplication.instance.getMember() != null ? BaseApplication.instance.getMember().id : 0;
        // Both lists are emptied first because RefreshItemHistoryEvent reloads into the same
        // lists, which would otherwise repeat rows.
        history.clear();
        historyAdapter.clear();
        for (int itemId : HistoryDao.getInstance().listHistory(libId, libId, host.getLibIdentifier(), memberId)) {
            GroupItem item = LibraryItemCache.getInstance().findItem(itemId);
            if (item == null) {
                // An item missing from LibraryItemCache gets a placeholder titled "#" plus its id,
                // so item 42 shows as "#42" and can still be opened.
                item = new GroupItem(itemId, "", 0, "#" + itemId, "", libId, 0, 1, 0, 0, 0,
                        host.getCompanyId(), 0, 0, 0, 0, null, null, null, null, null, null, null, null);
            }
            history.add(item);
            historyAdapter.add(item.title);
        }
    }

    /** The next page of results, when this is the page on top. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchMoreClick(SearchMoreEvent event) {
        // With several search pages stacked, the last fragment in the parent manager is the one on
        // top; with pages [A, B], only B loads more.
        List<Fragment> pages = getParentFragmentManager().getFragments();
        if (!pages.isEmpty() && pages.get(pages.size() - 1) == this) {
            resultPage.loadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchPageDoSearch(SwitchPageDoSearchEvent event) {
        // A blank or whitespace-only box trims to empty and returns to the history instead of
        // searching.
        if (TextUtils.isEmpty(event.keyword)) {
            showResults(false);
            return;
        }
        // When useTrial(true) refuses, nothing changes: the current view stays and no request is
        // made.
        if (!((MicroLibActivity) requireActivity()).useTrial(true)) return;
        showResults(true);
        // The result page drops its old results before the request for the new keyword is posted,
        // and only then is told it is the page shown.
        EventBus.getDefault().post(new ResetResultPageEvent());
        EventBus.getDefault().post(new DoReqEvent(event.keyword, 1));
        EventBus.getDefault().post(new SearchPageSelectedEvent(SEARCH_TYPE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshItemHistory(RefreshItemHistoryEvent event) {
        // Reloads from HistoryDao, so a newly opened item shows up in the list.
        loadHistory();
    }
}
