/*
 * Declares a batch store of ads and a lookup by a list of ids; AdItemDaoImpl implements both.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.AdItem;

/**
 * Ads by id.
 */
public interface AdItemDao {

    void insertAll(List<AdItem> adItemList);

    List<AdItem> getAds(List<Integer> ids);
}
