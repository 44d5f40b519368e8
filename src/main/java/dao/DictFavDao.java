package dao;

import java.util.List;

import bean.DictFavHisItem;

/**
 * Room DAO for the dictionary favourites (DictFavBean table).
 */
public interface DictFavDao {

    /** All favourites, newest first. */
    List<DictFavHisItem> getAll();

    /** Keeps a word as favourite (one row a word id, the latest time). */
    void insert(DictFavHisItem item);

    /** Drops the favourite of this word id. */
    void delete(String wordId);
}
