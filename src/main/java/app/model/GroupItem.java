/*
 * Holds a group item as public fields. The constructor sets the identifying and placement values,
 * the extend-field list and the intro, word-head and history texts with their styles. keyword, the
 * two highlighted texts and favorite are declared after the constructor, which never sets them.
 * They stay null or 0 until a caller fills them in.
 */
package app.model;

import java.util.List;
import content.StringListItem;
import content.StyleInfo;
import library.ExtendField;

/** An item of a micro-library group (item_* fields), with its intro, word-head and history texts and styles; the search keyword and highlighted texts are set when it came from a search. */
public class GroupItem {
    public int itemId;
    public String itemIdentify;
    public int itemNumber;
    public String title;
    public String subtitle;
    public int libraryId;
    public int sublibId;
    public int online;
    public int deleted;
    public long createTime;
    public long updateTime;
    public int companyId;
    public int groupId;
    public int relType;
    public int itemOrder;
    public int modelPosition;
    public List<ExtendField> contents;
    public StringListItem intrList;
    public StyleInfo intrStyle;
    public StringListItem wordHeadList;
    public StyleInfo wordHeadStyle;
    public StringListItem historyList;
    public StyleInfo historyStyle;
    public String signIdf;

    /**
     * There are twenty-four positional parameters in field order. Putting a text list where its
     * StyleInfo belongs fails to compile, but swapping the intro, word-head and history pairs with
     * one another still compiles.
     */
    public GroupItem(int itemId, String itemIdentify, int itemNumber, String title, String subtitle, int libraryId, int sublibId, int online, int deleted, long createTime, long updateTime, int companyId, int groupId, int relType, int itemOrder, int modelPosition, List<ExtendField> contents, StringListItem intrList, StyleInfo intrStyle, StringListItem wordHeadList, StyleInfo wordHeadStyle, StringListItem historyList, StyleInfo historyStyle, String signIdf) {
        this.itemId = itemId;
        this.itemIdentify = itemIdentify;
        this.itemNumber = itemNumber;
        this.title = title;
        this.subtitle = subtitle;
        this.libraryId = libraryId;
        this.sublibId = sublibId;
        this.online = online;
        this.deleted = deleted;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.companyId = companyId;
        this.groupId = groupId;
        this.relType = relType;
        this.itemOrder = itemOrder;
        this.modelPosition = modelPosition;
        this.contents = contents;
        this.intrList = intrList;
        this.intrStyle = intrStyle;
        this.wordHeadList = wordHeadList;
        this.wordHeadStyle = wordHeadStyle;
        this.historyList = historyList;
        this.historyStyle = historyStyle;
        this.signIdf = signIdf;
    }
    /**
     * These three fields are not set by the constructor, so they are null on any item whose caller
     * has not filled them in.
     */
    public String keyword;
    public CharSequence highlightTitle;
    public CharSequence highlightSubtitle;
    /** 1 when the member has this item in the favourites. */
    public int favorite;
}
