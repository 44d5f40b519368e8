/*
 * Carries one web item as public fields filled by a 36-argument constructor that copies each value
 * as given, plus two checks on how it opens. usesNewsUrl decides by a type number alone, and
 * isCountable applies it to this item's type field to say whether a read is counted. param is
 * outside the constructor, so it starts null and must be set on the field afterwards.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * A web item of a series or channel: an article, journal issue, link or other service entry with
 * its display switches and counts (table columns of the same names in snake case).
 */
public class CmnItem {

    public int id;
    public int seriesId;
    public String title;
    public String summary;
    public int order;
    public int serviceType;
    public int serviceId;
    public int type;
    public int itemType;
    public int extend;
    public String url;
    public String imageUrl;
    public boolean praised;
    public String webFrom;
    public int upCount;
    /**
     * The time numbers and their string forms arrive as separate arguments; nothing derives one
     * from the other, so they agree only if the caller passes matching values.
     */
    public long startTime;
    public String startTimeStr;
    public long endTime;
    public String endTimeStr;
    public int showTitle;
    public int showPraise;
    public int showComment;
    public int showShare;
    public int imagePosition;
    public int commentCount;
    public int shareCount;
    public String journalImgUrl;
    public long createTime;
    public int bookId;
    public String bgmUrl;
    public String bgmName;
    public String bgmTime;
    public int showRead;
    public int showTime;
    public int showSource;
    public int readCount;
    /** Extra parameter passed on when the item opens as a service. */
    public String param;

    /**
     * Arguments are positional and long runs share a type (showTitle to shareCount are all int),
     * so a swapped pair still compiles; keep calls in field order.
     */
    public CmnItem(int id, int seriesId, String title, String summary, int order, int serviceType,
                   int serviceId, int type, int itemType, int extend, String url, String imageUrl,
                   boolean praised, String webFrom, int upCount, long startTime, String startTimeStr, long endTime,
                   String endTimeStr, int showTitle, int showPraise, int showComment, int showShare, int imagePosition,
                   int commentCount, int shareCount, String journalImgUrl, long createTime, int bookId, String bgmUrl,
                   String bgmName, String bgmTime, int showRead, int showTime, int showSource, int readCount) {
        this.id = id;
        this.seriesId = seriesId;
        this.title = title;
        this.summary = summary;
        this.order = order;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.type = type;
        this.itemType = itemType;
        this.extend = extend;
        this.url = url;
        this.imageUrl = imageUrl;
        this.praised = praised;
        this.webFrom = webFrom;
        this.upCount = upCount;
        this.startTime = startTime;
        this.startTimeStr = startTimeStr;
        this.endTime = endTime;
        this.endTimeStr = endTimeStr;
        this.showTitle = showTitle;
        this.showPraise = showPraise;
        this.showComment = showComment;
        this.showShare = showShare;
        this.imagePosition = imagePosition;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.journalImgUrl = journalImgUrl;
        this.createTime = createTime;
        this.bookId = bookId;
        this.bgmUrl = bgmUrl;
        this.bgmName = bgmName;
        this.bgmTime = bgmTime;
        this.showRead = showRead;
        this.showTime = showTime;
        this.showSource = showSource;
        this.readCount = readCount;
    }

    /** News type 2 is an outside news page, opened at its news URL. */
    public static boolean usesNewsUrl(int newsType) {
        // Only the exact number 2 gives true; 0, 1, a negative or any other value gives false.
        return newsType == 2;
    }

    /** Reads are counted for items opened in the app, not for outside news pages. */
    public boolean isCountable() {
        // Reads the type field, not itemType: type 2 makes usesNewsUrl true and this false, while
        // type 0 or 1 gives true.
        return !usesNewsUrl(type);
    }
}
