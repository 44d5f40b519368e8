/*
 * Callback for paged search results. Each result method receives one page of items with the
 * keyword and search type that produced it, and onSearchFinished signals that no page follows.
 */
package db;

import java.util.List;

import model.SearchItem;

/**
 * Receives the pages of a dictionary search (DictSearchTask), one method per search type.
 */
public interface SearchCallback {
    void onWordResults(List<SearchItem> list, String keyword, int searchType);

    void onPhraseResults(List<SearchItem> list, String keyword, int searchType);

    void onSentenceResults(List<SearchItem> list, String keyword, int searchType);

    /** No more results for the current word. */
    void onSearchFinished();
}
