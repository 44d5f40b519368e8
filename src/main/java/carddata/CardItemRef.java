/*
 * One row linking a card item to its group and owning library, stored as three ints.
 */
package carddata;

/** One card (item) listed in a card group's index zip. */
public class CardItemRef {
    public int ownerId;
    public int groupId;
    public int itemId;

    public CardItemRef(int ownerId, int groupId, int itemId) {
        this.ownerId = ownerId;
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
