package com.bravano.vvportal.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.bravano.vvportal.customview.PopupFragmentTitle;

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

    private String keyword;
    private long time;
    private String fragmentTag;
    private int type;
    private SearchCallback searchCallback;
    private NewsClickListener newsClickListener;
    private int resultContainerId;
    private EditText input;
    private LinearLayout history;
    private final BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            showHistory((ArrayList<String>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA"));
        }
    };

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
        BroadcastSender.registerReceiver(recordReceiver, new IntentFilter("search_return_record"));
    }

    @Override
    public void onDestroy() {
        BroadcastSender.unregisterReceiver(recordReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        PopupFragmentTitle pft = new PopupFragmentTitle(context);
        pft.setTitle("搜索");
        pft.setPTFReturnCallback(this::closeFragment);
        root.addView(pft);

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setText(keyword);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(context);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(v -> search(input.getText().toString().trim()));
        bar.addView(searchButton);
        root.addView(bar);
        history = new LinearLayout(context);
        history.setOrientation(LinearLayout.VERTICAL);
        root.addView(history);
        BroadcastSender.sendBroadcast(new Intent("search_get_record"));

        FrameLayout results = new FrameLayout(context);
        resultContainerId = View.generateViewId();
        results.setId(resultContainerId);
        root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (savedInstanceState == null && keyword != null && !keyword.isEmpty()) search(keyword);
        return root;
    }

    private void showHistory(ArrayList<String> words) {
        if (history == null || words == null) return;
        history.removeAllViews();
        for (String word : words) {
            TextView item = new TextView(history.getContext());
            item.setText(word);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                input.setText(word);
                search(word);
            });
            history.addView(item);
        }
    }

    private void search(String word) {
        if (word.isEmpty()) return;
        keyword = word;
        getChildFragmentManager().beginTransaction()
                .replace(resultContainerId, SearchResultFragment.newInstance(word, System.currentTimeMillis(), type))
                .commitAllowingStateLoss();
    }
}
