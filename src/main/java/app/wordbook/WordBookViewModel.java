/*
 * Every operation does its database work on BaseApplication's executor and publishes with
 * postValue, which delivers to observers on the main thread. The database is opened with
 * WordDataControl's user id and token, while history rows are keyed by the member id from
 * BaseApplication.getMember().
 */
package app.wordbook;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.model6.BlockItem;
import app.model6.SearchHistoryEntity;
import app.model6.SearchHistoryItem;
import app.welnorex.WordDataControl;
import base.BaseBook;

/**
 * Word search in the open word book: results from its word list, and the user's search history
 * (a word opened from the results or the history goes to the top of the history).
 */
public class WordBookViewModel extends BaseBook {
    private final MutableLiveData<List<BlockItem>> searchResult = new MutableLiveData<>();
    private final MutableLiveData<List<SearchHistoryItem>> searchHistory = new MutableLiveData<>();

    public MutableLiveData<List<BlockItem>> getSearchResult() {
        return searchResult;
    }

    public MutableLiveData<List<SearchHistoryItem>> getSearchHistory() {
        return searchHistory;
    }

    private static WordsDatabase database() {
        return WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
    }

    private static int userId() {
        return BaseApplication.instance.getMember().id;
    }

    /** Looks the words up; all matches come at once, so the list has no further page. */
    public void search(String keyword, SmartRefreshLayout refreshLayout) {
        // A null keyword throws here, before any work is queued; only the trimmed key reaches the
        // lookup.
        String key = keyword.trim();
        refreshLayout.setEnableLoadMore(false);
        BaseApplication.instance.executor.execute(() ->
                searchResult.postValue(database().preferenceDao().getBlocksByName(key)));
    }

    public void clearResult() {
        // Posts a fresh empty list rather than null, so observers can still iterate it.
        searchResult.postValue(new ArrayList<>());
    }

    public void loadHistory() {
        BaseApplication.instance.executor.execute(() ->
                searchHistory.postValue(database().searchHistoryDao().getHistoryByUser(userId())));
    }

    public void clearHistory() {
        BaseApplication.instance.executor.execute(() -> {
            database().searchHistoryDao().deleteByUser(userId());
            // Posted in the same task after the delete, so the empty list never shows while the
            // old rows remain.
            searchHistory.postValue(new ArrayList<>());
        });
    }

    public void onResultItemClick(BlockItem item) {
        // Both click paths store the same three fields, so a word looks the same in history
        // however it was opened.
        saveHistory(item.wid, item.word_json, item.word);
    }

    public void onHistoryItemClick(SearchHistoryItem item) {
        saveHistory(item.wid, item.word_json, item.word);
    }

    private void saveHistory(String wid, String wordJson, String word) {
        // The timestamp is taken at click time on the caller's thread, not when the queued insert
        // runs.
        long now = System.currentTimeMillis();
        BaseApplication.instance.executor.execute(() ->
                database().searchHistoryDao().insertHistory(new SearchHistoryEntity(wid, userId(), wordJson, word, now)));
    }
}
