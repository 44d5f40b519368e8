/*
 * Declares the read queries over the dictionary content tables: a count of the index, lookups by
 * ids or by word, and caller-built queries that return one entry location or lists of search rows.
 */
package dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import app.dictresult.DictSearchResult;
import bean.DictFavHisItem;
import model.SearchItem;
import model.WordForm;

/**
 * Room DAO over the dictionary content (dictx.db: t_query_index, t_display_word, t_translation,
 * t_example, t_html_offset).
 */
public interface DictTable {

    /** Rows of t_query_index; ids are consecutive from 1, so the search windows run up to it. */
    int getCount();

    /** The entries with these t_query_index ids, as history rows. */
    List<DictFavHisItem> getWords(Integer[] ids);

    /** One row of a word's entry location (item_id, word_id, display_word, data_offset, data_size, file_name, id). */
    DictSearchResult rawQuery(SupportSQLiteQuery query);

    /** Search rows; see SearchItem for the columns read. */
    List<SearchItem> queryItems(SupportSQLiteQuery query);

    /**
     * Search rows for a caller-built prefix query, mapped the same way as queryItems.
     */
    List<SearchItem> queryPrefixItems(SupportSQLiteQuery query);

    /** The index entries of a word (its forms and part-of-speech tags). */
    List<WordForm> getWordForms(String word);
}
