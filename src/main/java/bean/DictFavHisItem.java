/*
 * Holds one dictionary favourite or history row as public fields, with getters for list binding.
 * time and expanded drive the date display: getDateText formats time only on rows marked expanded,
 * so a list shows each day's date once.
 */
package bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the dictionary's favourites or search history (searchHistory / DictFavBean of
 * DictLocal.db): the entry looked up, its translation and when it was saved.
 */
public class DictFavHisItem {
    public long id;
    public String itemId;
    public int itemType;
    public String wordId;
    public String posId;
    public String displayWord;
    public String translation;
    public String content;
    public String infgDisplayWord;
    /** When it was looked up or saved, in ms; 0 when unknown. */
    public long time;
    /** Set on the first row of a day in a list: that row shows the date in the wide column. */
    public boolean expanded;

    public boolean hasTime() {
        // Negative times count as missing too, not only 0.
        return time > 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public long getTimeStamp() {
        return time;
    }

    /** "dd/MM" on the first row of a day (day large, month small), else empty. */
    public String getDateText() {
        // Formats a two-digit day, a slash and a two-digit month in the device locale, building a
        // new formatter on every call. Rows that are not expanded get an empty string, never null.
        return expanded ? new SimpleDateFormat("dd/MM", Locale.getDefault()).format(new Date(time)) : "";
    }

    public String getContent() {
        return content;
    }

    public String getDisplayWord() {
        return displayWord;
    }

    public String getPosId() {
        return posId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTranslation() {
        return translation;
    }

    public String getInfgDisplayWord() {
        return infgDisplayWord;
    }
}
