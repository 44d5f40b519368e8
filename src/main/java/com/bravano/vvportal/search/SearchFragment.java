/*
 * Runs the search page. newInstance packs keyword, time, tag and type into arguments that onCreate
 * reads back; onCreate also registers the history receiver. onCreateView builds the title, box and
 * history area, asks for the saved history by broadcast and searches at once when started with a
 * keyword. The reply reaches recordReceiver and is drawn by showHistory, and every search replaces
 * the child result fragment in one container.
 */
package com.bravano.vvportal.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.domainname.portal.R;

import app.util.BroadcastSender;
import base.BaseFragment;
import lesson.NewsClickListener;
import lesson.SearchCallback;

/**
 * The search page: a keyword box, the member's search history (the keywords the results page
 * saved, asked of the data fragment; a tap searches one again) and, below, the results of the
 * keyword (SearchResultFragment). A new search replaces the results.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Starts as the argument and then holds the last word searched.
     */
    private String keyword;
    private long time;
    private String fragmentTag;
    private int type;
    private SearchCallback searchCallback;
    private NewsClickListener newsClickListener;
    private int resultContainerId;
    private EditText input;
    private LinearLayout history;
    /**
     * The list in extra KEY_DATA_FRAG_DATA is cast unchecked, so a sender must put an ArrayList of
     * String there.
     */
    private final BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            showHistory((ArrayList<String>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA"));
        }
    };

    /**
     * Keys "1" to "4" must match those onCreate reads; changing only one side leaves that field at
     * its default.
     */
    public static SearchFragment newInstance(String keyword, long time, String tag, int type) {
        Bundle args = new Bundle();
        args.putString("1", keyword);
        args.putLong("2", time);
        args.putString("3", tag);
        args.putInt("4", type);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbacks(SearchCallback searchCallback, NewsClickListener newsClickListener) {
        this.searchCallback = searchCallback;
        this.newsClickListener = newsClickListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("1");
            time = args.getLong("2");
            fragmentTag = args.getString("3");
            type = args.getInt("4");
        }
        // Lives from onCreate to onDestroy, so a reply arriving before onCreateView finds history
        // null and is ignored by showHistory.
        BroadcastSender.registerReceiver(recordReceiver, new IntentFilter("search_return_record"));
    }

    @Override
    public void onDestroy() {
        BroadcastSender.unregisterReceiver(recordReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);

        PopupFragmentTitle pft = root.findViewById(R.id.search_title);
        pft.setTitle("搜索");
        pft.setPTFReturnCallback(this::closeFragment);

        input = root.findViewById(R.id.search_input);
        input.setText(keyword);
        root.findViewById(R.id.search_button).setOnClickListener(v -> search(input.getText().toString().trim()));
        history = root.findViewById(R.id.search_history);
        // Sent only after history is found, since showHistory drops replies while history is null.
        BroadcastSender.sendBroadcast(new Intent("search_get_record"));

        resultContainerId = R.id.search_results;

        // Only on a fresh start: after recreation the child fragment manager restores the earlier
        // results, which a new search would replace. A null or empty keyword shows no results.
        if (savedInstanceState == null && keyword != null && !keyword.isEmpty()) search(keyword);
        return root;
    }

    private void showHistory(ArrayList<String> words) {
        if (history == null || words == null) return;
        // Clears old entries first, so a repeated reply replaces the list instead of adding to it.
        history.removeAllViews();
        for (String word : words) {
            TextView item = (TextView) LayoutInflater.from(history.getContext()).inflate(R.layout.item_search_history, history, false);
            item.setText(word);
            item.setOnClickListener(v -> {
                input.setText(word);
                search(word);
            });
            history.addView(item);
        }
    }

    private void search(String word) {
        // An empty word, such as a box holding only spaces after the caller's trim, starts
        // nothing.
        if (word.isEmpty()) return;
        keyword = word;
        // commitAllowingStateLoss lets the swap go ahead after state is saved, at the risk of it
        // being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(resultContainerId, SearchResultFragment.newInstance(word, System.currentTimeMillis(), type))
                .commitAllowingStateLoss();
    }
}
