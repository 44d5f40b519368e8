/*
 * Reads a group's pages through their index references and writes pages in batches.
 */
package carddata;

import java.util.List;

/** The pages of PPT courseware groups (table ppt_item). */
public interface PptItemDao {

    /** The pages listed in the group's index zip. */
    List<PptItem> findByGroup(int ownerId, int groupId);

    void insertAll(List<PptItem> items);
}
