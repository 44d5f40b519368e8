/*
 * Runs a dialog that searches the open book's contents. Pressing the editor action runs
 * refreshSearchResult, which scans the BookActivity's book menu for entries containing the words
 * and fills results and the list adapter in the same order. Tapping a row sends that entry's page
 * to the host activity through SearchCallback and closes the dialog. EventBus events can stop a
 * running search or run it again.
 */
package com.bravano.vvportal.search.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.activity.BookActivity;
import com.domainname.portal.R;

import java.util.ArrayList;

import app.bookmeta.BookMenuItem;

/**
 * Searches the open book's contents entries for the words typed; a result opens its page through
 * the host's SearchCallback.
 */
public class ViewerSearchFragment extends DialogFragment {

    public interface SearchCallback {
        void gotoPageNumber(int destPageIndex);
    }

    private EditText input;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter index for index, so a list position maps straight to its menu
     * item; both are cleared and filled together.
     */
    private final ArrayList<BookMenuItem> results = new ArrayList<>();
    /**
     * Checked before each menu entry so stopSearch can end the loop early.
     */
    private boolean searching;

    public static ViewerSearchFragment newInstance(int bookId) {
        ViewerSearchFragment fragment = new ViewerSearchFragment();
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_viewer_search, container, false);
        input = root.findViewById(R.id.et_viewer_search);
        // Any editor action runs the search; returning true consumes it.
        input.setOnEditorActionListener((v, actionId, event) -> {
            refreshSearchResult();
            return true;
        });
        ListView list = root.findViewById(R.id.lv_viewer_search_result);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ((SearchCallback) requireActivity()).gotoPageNumber(results.get(position).menuPage);
            dismiss();
        });
        return root;
    }

    /** Runs the search again for the words in the box, against the book now open. */
    public void refreshSearchResult() {
        // Returns before onCreateView, while input and adapter are still null, and when not
        // attached to an activity.
        if (input == null || getActivity() == null) {
            return;
        }
        searching = true;
        results.clear();
        adapter.clear();
        String words = input.getText().toString().trim();
        // Assumes the host is a BookActivity; any other activity makes this cast throw.
        BookActivity activity = (BookActivity) getActivity();
        // Empty words leave both lists empty, so the clearing above doubles as a reset.
        if (!words.isEmpty() && activity.bookState != null && activity.bookState.book != null && activity.bookState.book.bookMenu != null) {
            for (BookMenuItem item : activity.bookState.book.bookMenu) {
                if (!searching) {
                    break;
                }
                // A case-sensitive substring match: words "ch" match "chapter 2" but not "Chapter
                // 2". Each row shows the entry text, two spaces and its page.
                if (item.menuValue != null && item.menuValue.contains(words)) {
                    results.add(item);
                    adapter.add(item.menuValue + "  " + item.menuPage);
                }
            }
        }
        searching = false;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultClick(SearchResultClickEvent e) {
        stopSearch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchMoreClick(SearchMoreEvent e) {
        refreshSearchResult();
    }

    public void stopSearch() {
        searching = false;
    }

    public void clearHighlight() {
        results.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }
}
