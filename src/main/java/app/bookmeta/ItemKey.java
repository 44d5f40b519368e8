/*
 * Identifies an item by group, position, path, offset, length and count. Page, source, title,
 * label and the selected and visible flags travel along but take no part in equality.
 */
package app.bookmeta;

import java.io.Serializable;

public class ItemKey implements Serializable {
    public int groupId;
    public int position;
    public String path;
    public int offset;
    public int length;
    public int count;
    public int pageIndex;
    public int sourceType;
    public String title;
    public String label;
    public boolean selected;
    public boolean visible;

    // the last argument is accepted but not stored
    public ItemKey(int groupId, int pageIndex, String title, int sourceType, String label, int position, String path, int offset, int count, int length, int reserved){
        this.groupId = groupId;
        this.position = position;
        this.path = path;
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.pageIndex = pageIndex;
        this.sourceType = sourceType;
        this.title = title;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemKey kc = (ItemKey) o;
        // Only groupId, position, offset, length, count and path take part in equality. Changing
        // any other field keeps the key equal and leaves its hash unchanged.
        if (groupId != kc.groupId) return false;
        if (position != kc.position) return false;
        if (offset != kc.offset) return false;
        if (length != kc.length) return false;
        if (count != kc.count) return false;
        return path != null ? path.equals(kc.path) : kc.path == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal keys hash alike.
        int result = groupId;
        result = 31 * result + position;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + offset;
        result = 31 * result + length;
        result = 31 * result + count;
        return result;
    }
}
