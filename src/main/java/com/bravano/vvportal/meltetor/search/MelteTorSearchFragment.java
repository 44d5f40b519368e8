/*
 * Searches the book page by page through the host's BookApi and shows the first matching line of
 * each page in a ListView. resultPages and the adapter are filled together in search, so a row's
 * position is also its index in resultPages, which the item click uses to find the page.
 * closeSearch hides the fragment rather than removing it, so the last results stay for the next
 * time it is shown. search needs onCreateView to have run, because it uses the adapter and the
 * empty view.
 */
package com.bravano.vvportal.meltetor.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.domainname.ajvCPO3.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model3.ListState;
import app.reader.BookApi;
import androidx.fragment.app.Fragment;
import reader.ReaderSettings;

/**
 * The EPUB reader's search, under the tool bar's header: a word typed and sent (搜索 or the
 * keyboard's search key) lists the pages that hold it (page number and the line it is in); a tap
 * on a result turns to that page and closes the search, as 关闭 does.
 */
public class MelteTorSearchFragment extends Fragment {

    /**
     * Passed in through newInstance as a field, not in the Bundle, so a recreated fragment falls
     * back to ReaderSettings.getInstance().
     */
    private ReaderSettings settings;
    /**
     * Parallel to the adapter's rows: the entry at a row's position is that row's page number.
     */
    private final ArrayList<Integer> resultPages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static MelteTorSearchFragment newInstance(ReaderSettings settings) {
        MelteTorSearchFragment f = new MelteTorSearchFragment();
        f.settings = settings;
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings == null) {
            settings = ReaderSettings.getInstance();
        }
        View root = inflater.inflate(R.layout.fragment_meltetor_search, container, false);
        EditText input = root.findViewById(R.id.et_epub_search);
        // Returning true marks the editor action as handled, whatever key sent it.
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        root.findViewById(R.id.tv_epub_search_go).setOnClickListener(v -> search(input.getText().toString().trim()));
        root.findViewById(R.id.tv_epub_search_close).setOnClickListener(v -> closeSearch());
        emptyView = root.findViewById(R.id.tv_epub_search_empty);
        ListView list = root.findViewById(R.id.lv_epub_search_result);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ((MelteTorActivity2) getActivity()).jumpToPage(resultPages.get(position));
            closeSearch();
        });
        return root;
    }

    /** Lists every page whose text holds the word. */
    public void search(String word) {
        resultPages.clear();
        adapter.clear();
        // An empty word clears the results but leaves the empty view as the last search left it.
        if (word.isEmpty()) {
            return;
        }
        BookApi api = ((MelteTorActivity2) getActivity()).getBookApi();
        // Pages are numbered from 1 up to getPageCount(), inclusive.
        for (int page = 1; page <= api.getPageCount(); page++) {
            String text = api.getPageText(page, 0, false, null, null);
            // Case-sensitive, and only the first match on a page counts, so a page appears at most
            // once.
            int at = text.indexOf(word);
            if (at < 0) continue;
            // For example, text "ab\ncd word ef\ngh" with word "word": at = 6, start = 3, end =
            // 13, and the row reads "<page>  cd word ef". With no newline before the match, start
            // is 0; with none after it, the line runs to the end of the text.
            int start = text.lastIndexOf('\n', at) + 1;
            int end = text.indexOf('\n', at);
            resultPages.add(page);
            adapter.add(page + "  " + text.substring(start, end < 0 ? text.length() : end));
        }
        // The not-found message names the word; the view shows only when no page matched.
        emptyView.setText(resultPages.isEmpty() ? "没有找到“" + word + "”" : "");
        emptyView.setVisibility(resultPages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A search finished: the empty note shows when it found nothing. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchComplete(ListState state) {
        if (state.isFinished() && emptyView != null) {
            // Shows the empty note only when both the event's items and this fragment's own
            // results are empty.
            emptyView.setVisibility(state.getItems().isEmpty() && resultPages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void closeSearch() {
        // Cleared even when the fragment is not added, so the setting stays in step with what is
        // shown.
        settings.searchOpen = false;
        if (isAdded()) {
            // Allowing state loss lets the hide be committed even after the activity has saved its
            // state.
            getParentFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }
}
