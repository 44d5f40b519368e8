package dao;

import java.util.List;

import bean.DictFavHisItem;

/**
 * Room DAO for the dictionary favourites (DictFavBean table).
 */
public interface DictFavDao {

    /** All favourites, newest first. */
    List<DictFavHisItem> getAll();
}
