package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dict.DictManager;
import bean.DictFavHisItem;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.search.DictSearchTask;
import db.SearchCallback;
import model.SearchItem;
import model.SearchRequest;
import java.util.List;
import courseevent.DictHighlightEvent;
import dictevent.DictInitFailEvent;
import dictevent.FavChangeEvent;
import dictevent.FavClickEvent;
import dictevent.FavDetailListEvent;

/**
 * The dictionary's main page (DictActivity hosts it): word count, recent words, a search box whose
 * words are looked up (DictSearchTask) with their meanings; tells when the dictionary could not be set up.
 */
public class DictMainFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    protected EditText searchView;
    protected Button searchButton;
    protected TextView resultView;
    protected Button favButton;
    /** The first entry listed for the current word: the one kept by the favourite button. */
    private SearchItem firstHit;
    /** The index rows listed for the current word. */
    private final java.util.Set<Integer> listed = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public static DictMainFragment newInstance() {
        return new DictMainFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_main, container, false);
        titleView = root.findViewById(R.id.dict_main_title);
        contentView = root.findViewById(R.id.dict_main_content);
        searchView = root.findViewById(R.id.dict_main_search);
        searchButton = root.findViewById(R.id.dict_main_search_btn);
        searchButton.setOnClickListener(v -> search(searchView.getText().toString()));
        resultView = root.findViewById(R.id.dict_main_result);
        favButton = root.findViewById(R.id.dict_main_fav);
        favButton.setOnClickListener(v -> {
            if (firstHit == null) return;
            DictFavHisItem item = new DictFavHisItem();
            item.wordId = firstHit.wordId;
            item.itemType = firstHit.itemType;
            item.displayWord = firstHit.displayWord;
            item.translation = firstHit.translation;
            item.time = System.currentTimeMillis();
            EventBus.getDefault().post(new FavClickEvent(item));
        });
        root.findViewById(R.id.dict_main_favs).setOnClickListener(v -> EventBus.getDefault().post(new FavDetailListEvent()));
        return root;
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

    /**
     * Looks the word up in the content database, off the main thread; each round's words are listed
     * with their meanings, an entry found again by a later round once; the first search has ended
     * when the task is built: nothing listed tells the word is not found.
     */
    protected void search(String word) {
        BaseApplication.instance.currentSearchWord = word;
        resultView.setText("");
        listed.clear();
        firstHit = null;
        favButton.setVisibility(View.GONE);
        BaseApplication.instance.executor.execute(() -> {
            new DictSearchTask(word, new SearchRequest(true, 0), false, new SearchCallback() {
            @Override
            public void onWordResults(List<SearchItem> list, String keyword, int searchType) {
                showResults(list, keyword);
            }

            @Override
            public void onPhraseResults(List<SearchItem> list, String keyword, int searchType) {
                showResults(list, keyword);
            }

            @Override
            public void onSentenceResults(List<SearchItem> list, String keyword, int searchType) {
                showResults(list, keyword);
            }

            @Override
            public void onSearchFinished() {
            }
            });
            if (getActivity() != null) getActivity().runOnUiThread(() -> {
                if (isAdded() && word.equals(BaseApplication.instance.currentSearchWord) && resultView.length() == 0) resultView.setText(getString(R.string.dict_not_found, word));
            });
        });
    }

    private void showResults(List<SearchItem> list, String keyword) {
        SearchItem first = list.isEmpty() ? null : list.get(0);
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            if (!keyword.equals(BaseApplication.instance.currentSearchWord)) return;
            // Counted on the main thread, after the word check: a late round of an earlier search adds no rows.
            StringBuilder lines = new StringBuilder();
            for (SearchItem item : list) if (listed.add(item.id)) lines.append(item.displayWord).append(' ').append(item.translation).append('\n');
            resultView.append(lines);
            if (firstHit == null && first != null) {
                firstHit = first;
                favButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /** The dictionary is set up or its favourites changed: its size and the recent words (favourites, then history). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavChange(FavChangeEvent event) {
        BaseApplication.instance.executor.execute(() -> {
            int count = DictManager.getInstance().getWordCount();
            StringBuilder text = new StringBuilder(count + "词");
            for (DictFavHisItem item : DictManager.getInstance().getRecentWords()) text.append('\n').append(item.displayWord);
            if (getActivity() != null) getActivity().runOnUiThread(() -> showContent(text.toString()));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDictInitFail(DictInitFailEvent event) {
        showContent("词典初始化失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(DictHighlightEvent event) {
        if (titleView != null) titleView.setSelected(true);
    }
}
