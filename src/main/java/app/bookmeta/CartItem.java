/*
 * Serializable shopping-cart entry. The constructor copies the given values into public fields,
 * renaming some on the way, and equals and hashCode use the same six fields.
 */
package app.bookmeta;

import java.io.Serializable;
import java.util.ArrayList;

public class CartItem implements Serializable{
    /**
     * title2 becomes name, subTitle becomes intro, and parentId and parentIdentifier become
     * companyId and companyIdentifier.
     */
    public CartItem(int itemId, int bookType, String identifier, int parentId, String parentIdentifier, String cover, int dStatus, ArrayList<ItemKey> items, int buyCompanyId, int memberId, String title, int count, String title2, String subTitle) {
        name = title2;
        intro = subTitle;
        id = itemId;
        type = bookType;
        this.identifier = identifier;
        companyId = parentId;
        companyIdentifier = parentIdentifier;
        this.cover = cover;
        this.dStatus = dStatus;
        this.items = items;
        this.buyCompanyId = buyCompanyId;
        this.memberId = memberId;
        this.title = title;
    }

    public int id;
    public final String identifier;
    public final int type;
    public ArrayList<ItemKey> items;
    public String cover;
    public String title;
    public int companyId;
    public String companyIdentifier;
    public int dStatus;
    public int memberId;
    public int buyCompanyId;
    /**
     * selected, title, name and intro are left out of equals and hashCode, so toggling selection
     * does not change an item's identity in a set or map.
     */
    public boolean selected;
    public String name;
    public String intro;

    /**
     * Compares id, dStatus, buyCompanyId, memberId, cover and items. All of these are mutable, so
     * changing one while the item sits in a hash set or map leaves it stored under its old hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartItem cartItem = (CartItem) o;

        if (id != cartItem.id) return false;
        if (dStatus != cartItem.dStatus) return false;
        if (buyCompanyId != cartItem.buyCompanyId) return false;
        if (memberId != cartItem.memberId) return false;
        if (cover != null ? !cover.equals(cartItem.cover) : cartItem.cover != null)
            return false;
        return items != null ? items.equals(cartItem.items) : cartItem.items == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (cover != null ? cover.hashCode() : 0);
        result = 31 * result + dStatus;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + buyCompanyId;
        result = 31 * result + memberId;
        return result;
    }
}
