/*
 * Holds one search hit as public fields that the single constructor fills in declared order, with
 * no checks, defaults or derived values. Nothing links the paired fields, such as likes and
 * likesCount or time and createTime; each keeps exactly what the caller passed.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * A news item found by search: its texts, covers, function switches and counts, and its links.
 */
public class BookInfo {

    /** How a news row lays out its cover. */
    public enum NewsItemType {
        /**
         * No field here has this type, so a row's layout is not kept on the item itself.
         */
        LEFT, TEXT
    }

    public String title;
    public String describe;
    public String coverUrl;
    public String dailyCoverUrl;
    public String source;
    public int showTitle;
    public int likes;
    public int comment;
    public int share;
    public int likesCount;
    public int commentCount;
    public int shareCount;
    public int read;
    public long time;
    public int funSource;
    public int coverStyle;
    public int newsId;
    public int newsStyle;
    public int newsCoverStatus;
    public int newsExpandStatus;
    public long createTime;
    public int newsType;
    public String newsUrl;
    public String accessUrl;

    /**
     * All 24 values are positional, and runs of same-typed ints (showTitle through read, funSource
     * through newsType) let two swapped arguments compile unnoticed, so match callers to the field
     * order above.
     */
    public BookInfo(String title, String describe, String coverUrl, String dailyCoverUrl, String source, int showTitle,
                    int likes, int comment, int share, int likesCount, int commentCount, int shareCount,
                    int read, long time, int funSource, int coverStyle, int newsId, int newsStyle,
                    int newsCoverStatus, int newsExpandStatus, long createTime, int newsType, String newsUrl, String accessUrl) {
        this.title = title;
        this.describe = describe;
        this.coverUrl = coverUrl;
        this.dailyCoverUrl = dailyCoverUrl;
        this.source = source;
        this.showTitle = showTitle;
        this.likes = likes;
        this.comment = comment;
        this.share = share;
        this.likesCount = likesCount;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.read = read;
        this.time = time;
        this.funSource = funSource;
        this.coverStyle = coverStyle;
        this.newsId = newsId;
        this.newsStyle = newsStyle;
        this.newsCoverStatus = newsCoverStatus;
        this.newsExpandStatus = newsExpandStatus;
        this.createTime = createTime;
        this.newsType = newsType;
        this.newsUrl = newsUrl;
        this.accessUrl = accessUrl;
    }
}
