/*
 * Declares the search history operations: wiping all rows, storing lookups in bulk and reading the
 * newest ones.
 */
package dao;

import java.util.List;

import bean.DictFavHisItem;

/**
 * Room DAO for the dictionary's searchHistory table (app.study.SearchHistoryDao is the word
 * book's).
 */
public interface SearchHistoryDao {

    void clear();

    void insertAll(List<DictFavHisItem> list);

    /** The count most recent lookups, newest first. */
    List<DictFavHisItem> getLatest(int count);
}
