/*
 * Two operations on card rows: delete all rows of one group and owner, and insert a batch.
 */
package carddata;

import java.util.List;

/** The cards listed in each card group's index zip (table card_item_ref). */
public interface CardItemRefDao {

    void delete(int groupId, int ownerId);

    void insertAll(List<CardItemRef> refs);
}
