/*
 * Extends ContentItem to describe a series of books. It holds a cover and thumbnail, a summary,
 * the bookIds text, a list of loaded books, a map of book orders, web links and tags. The long
 * constructor passes the shared content fields up with category 2 and an empty author. That super
 * call runs setUnlocked before any Series field is assigned. equals and hashCode cover the same
 * nineteen fields across both classes.
 */
package app.bookmeta;

import com.bravano.vvportal.datasource.bean.CmnItem;

import java.util.ArrayList;
import java.util.HashMap;

public class Series extends ContentItem {
    public int type;
    public String coverImage;
    public int totalBooks;
    public String summary;
    public String thumbUrl;
    public String bookIds;
    public ArrayList<Book> books;
    public HashMap<Integer, Integer> bookOrders;
    public int addBookCount;
    public ArrayList<CmnItem> webUrls;
    public String extra;
    public String seriesGenre;
    public int visibility;
    public int kind;
    public int sortIndex;
    public ArrayList<String> tags;
    /**
     * seriesStatus starts at 0, which isLinked reads as not linked; the long constructor
     * overwrites it with artistId.
     */
    public int seriesStatus = 0;
    public String seriesName;
    public String nameEn;
    /** The series' state on the shelf (BookShelfManager.getShelfState), set when it is loaded by id. */
    public int shelfState;
    public int sourceType;

    public boolean isCollection() {
        // kind 16 is the only value that marks a collection.
        return kind == 16;
    }

    public boolean isPublic() {
        // visibility 1 is the only value that marks a series as public.
        return visibility == 1;
    }

    /**
     * Builds an empty series with id -1 and category 2; every Series field stays at its default,
     * so tags and books are null.
     */
    public Series() {
        super(-1, 2);
    }

    public Series(int id, String title, int totalPeriods, String language, String editor, int type, String genre,
                  String cover, int subItemCount, double price, double discount, String summary, String thumb,
                  String sourceIds, ArrayList<Book> items, int extraCount,
                  HashMap<Integer, Integer> subscriptions, int status, int priority, long timestamp,
                  String md5, int sourceType, ArrayList<CmnItem> webUrlEntities, ArrayList<PeriodGoods> periods, boolean collected, String publisher, int sortIndex, int kind, int visibility, String name, int artistId) {
        // Each argument lands in the ContentItem field at its position. title becomes identifier,
        // totalPeriods becomes companyId and language becomes companyIdentifier. editor becomes
        // name, genre becomes cover and discount becomes originalPrice. priority becomes
        // downloadProgress, timestamp becomes updateTime and publisher becomes shortName.
        super(id, title, totalPeriods, language, editor, genre, price, discount, status, priority, timestamp, periods,
                2, collected, publisher, "");
        this.seriesName = name;
        this.visibility = visibility;
        this.kind = kind;
        this.sortIndex = sortIndex;
        this.type = type;
        this.coverImage = cover;
        this.totalBooks = subItemCount;
        this.summary = summary;
        this.thumbUrl = thumb;
        this.bookIds = sourceIds;
        this.books = items;
        this.bookOrders = subscriptions;
        this.webUrls = webUrlEntities;
        this.addBookCount = extraCount;
        this.extra = md5;
        this.sourceType = sourceType;
        // tags always starts as a new empty list here.
        this.tags = new ArrayList<>();
        // Because artistId is stored as seriesStatus, isLinked returns true exactly when artistId
        // is above 0.
        this.seriesStatus = artistId;
    }

    /**
     * Reports a book list size of 0 when books is null.
     */
    @Override
    public String toString() {
        return "Series{" +
                "type=" + type +
                ", bookIdStr='" + bookIds + '\'' +
                ", bookListSize=" + (books == null ? 0 : books.size()) +
                ", addBookCount=" + addBookCount +
                ",webUrlEntities=" + webUrls +
                '}';
    }

    /**
     * Reads id and companyId from ContentItem. Every field compared here is also mixed
     * into hashCode, so equal series hash alike. Name, kind, visibility and webUrls are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Series series = (Series) o;

        // The name compared below is ContentItem.name, which the long constructor sets from
        // editor; seriesName is a separate field and is not compared.
        if (id != series.id) return false;
        if (companyId != series.companyId) return false;
        if (type != series.type) return false;
        if (totalBooks != series.totalBooks) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This agrees
        // with the doubleToLongBits values that hashCode mixes in.
        if (Double.compare(series.originalPrice, originalPrice) != 0) return false;
        if (Double.compare(series.price, price) != 0) return false;
        if (addBookCount != series.addBookCount) return false;
        if (status != series.status) return false;
        if (downloadProgress != series.downloadProgress) return false;
        if (identifier != null ? !identifier.equals(series.identifier) : series.identifier != null) return false;
        if (companyIdentifier != null ? !companyIdentifier.equals(series.companyIdentifier) : series.companyIdentifier != null)
            return false;
        if (name != null ? !name.equals(series.name) : series.name != null) return false;
        if (cover != null ? !cover.equals(series.cover) : series.cover != null) return false;
        if (coverImage != null ? !coverImage.equals(series.coverImage) : series.coverImage != null)
            return false;
        if (summary != null ? !summary.equals(series.summary) : series.summary != null)
            return false;
        if (thumbUrl != null ? !thumbUrl.equals(series.thumbUrl) : series.thumbUrl != null)
            return false;
        if (bookIds != null ? !bookIds.equals(series.bookIds) : series.bookIds != null)
            return false;
        // The books lists are compared element by element in order, through each Book's equals.
        if (books != null ? !books.equals(series.books) : series.books != null) return false;
        return bookOrders != null ? bookOrders.equals(series.bookOrders) : series.bookOrders == null;

    }

    @Override
    public int hashCode() {
        // temp holds each price's raw long bits, so both halves can be XOR-folded into a 32-bit
        // hash step.
        long temp;
        int result = id;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + companyId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (cover != null ? cover.hashCode() : 0);
        result = 31 * result + (coverImage != null ? coverImage.hashCode() : 0);
        result = 31 * result + totalBooks;
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(originalPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (thumbUrl != null ? thumbUrl.hashCode() : 0);
        result = 31 * result + (companyIdentifier != null ? companyIdentifier.hashCode() : 0);
        result = 31 * result + (bookIds != null ? bookIds.hashCode() : 0);
        result = 31 * result + (books != null ? books.hashCode() : 0);
        result = 31 * result + addBookCount;
        result = 31 * result + (bookOrders != null ? bookOrders.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + downloadProgress;
        return result;
    }

    /** A series linked to other content (seriesStatus above 0). */
    public boolean isLinked() {
        return seriesStatus > 0;
    }
}
