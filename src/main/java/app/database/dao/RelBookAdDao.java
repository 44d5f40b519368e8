/*
 * Declares deleting, listing and bulk inserting ad links per bookId and bookCId pair.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.RelBookAd;

public interface RelBookAdDao {

    void deleteByBookIdAndBookC(int bookId, int bookCId);

    List<Integer> getAdIdsByBookIdAndBookC(int bookId, int bookCId);

    void insertAll(List<RelBookAd> relBookAdList);
}
