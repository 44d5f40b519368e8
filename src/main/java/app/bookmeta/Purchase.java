/*
 * Purchase record of an item, used as a multi-type list entry whose view key is 1 for audio and 0
 * otherwise. Each constructor copies its arguments, then splits itemTag into tags through
 * BuyRecordDao and builds the final itemTypeInfo from id and type. Both derived values therefore
 * reflect the state at construction only. Type questions go to TypeChecks, instances sort with the
 * newest purchase first, and equality rests on identity, time window, status and tag fields.
 */
package app.bookmeta;

import app.bookview.TypeChecks;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import app.bookmanager.BuyRecordDao;

public class Purchase implements Serializable, Comparable<Purchase>, MultiItemEntity {

    /**
     * The first constructor leaves seriesFlag at 0, so isSeriesType is false until setSeriesFlag
     * is called; otherwise it does the same work as the second.
     */
    public Purchase(
            int id
            , String identifier
            , int companyId
            , String companyIdentifier
            , int buyCompanyId
            , int type
            , int memberId
            , int goodsType
            , String name, double price, String cover, String author
            , String categoryName, int dStatus
            , ContentItem purchaseExtra, long buyTime, long buyEndTime, long buyStartTime
            , PeriodGoods periodGoods, boolean periodAuthorized, int itemCategory, String itemTag, int itemStatus
            , double itemBuyPrice, int freeFlag, int unitType, double buyPrice, int periodFlag, int packageFlag, long buyTimeStamp,  int extraFlag, int extraStatus, int bookType) {
        this.bookType = bookType;
        this.freeFlag = freeFlag;
        this.unitType = unitType;
        this.itemBuyPrice = buyPrice;
        this.periodFlag = periodFlag;
        this.packageFlag = packageFlag;
        this.buyTimeStamp = buyTimeStamp;
        this.extraFlag = extraFlag;
        this.extraStatus = extraStatus;
        this.itemBuyPrice2 = itemBuyPrice;
        // The id argument is stored as bookId, which equals, hashCode and toString use as the item
        // id.
        this.bookId = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.buyCompanyId = buyCompanyId;
        this.type = type;
        this.memberId = memberId;
        this.goodsType = goodsType;
        this.itemName = name;
        this.price = price;
        this.cover = cover;
        this.author = author;
        this.categoryName = categoryName;
        this.dStatus = dStatus;
        this.purchaseExtra = purchaseExtra;
        this.buyTime = buyTime;
        this.buyEndTime = buyEndTime;
        this.buyStartTime = buyStartTime;

        this.periodGoods = periodGoods;
        this.periodAuthorized = periodAuthorized;
        this.itemCategory = itemCategory;
        this.itemTag = itemTag;
        this.itemStatus = itemStatus;
        // Derived once here: assigning itemTag later does not refresh tags, though equals and
        // hashCode read itemTag directly.
        this.tags = BuyRecordDao.getInstance().splitIds(itemTag);
        // Final and built from the constructor's id and type, so later changes to type or bookId
        // are not reflected in it.
        itemTypeInfo = new ItemTypeInfo(id, type);
    }


    /**
     * Same assignments as the first constructor, plus seriesFlag as given.
     */
    public Purchase(
            int id
            , String identifier
            , int companyId
            , String companyIdentifier
            , int buyCompanyId
            , int type
            , int memberId
            , int goodsType
            , String name, double price, String cover, String author
            , String categoryName, int dStatus
            , ContentItem purchaseExtra, long buyTime, long buyEndTime, long buyStartTime
            , PeriodGoods periodGoods, boolean periodAuthorized, int itemCategory, String itemTag, int itemStatus
            , double itemBuyPrice, int freeFlag, int unitType, double buyPrice, int periodFlag, int packageFlag, long buyTimeStamp, int extraFlag, int extraStatus, int bookType, int seriesFlag) {
        this.bookType = bookType;
        this.freeFlag = freeFlag;
        this.unitType = unitType;
        this.itemBuyPrice = buyPrice;
        this.periodFlag = periodFlag;
        this.packageFlag = packageFlag;
        this.buyTimeStamp = buyTimeStamp;
        this.extraFlag = extraFlag;
        this.extraStatus = extraStatus;
        this.itemBuyPrice2 = itemBuyPrice;
        this.bookId = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.buyCompanyId = buyCompanyId;
        this.type = type;
        this.memberId = memberId;
        this.goodsType = goodsType;
        this.itemName = name;
        this.price = price;
        this.cover = cover;
        this.author = author;
        this.categoryName = categoryName;
        this.dStatus = dStatus;
        this.purchaseExtra = purchaseExtra;
        this.buyTime = buyTime;
        this.buyEndTime = buyEndTime;
        this.buyStartTime = buyStartTime;

        this.periodGoods = periodGoods;
        this.periodAuthorized = periodAuthorized;
        this.itemCategory = itemCategory;
        this.itemTag = itemTag;
        this.itemStatus = itemStatus;
        this.tags = BuyRecordDao.getInstance().splitIds(itemTag);
        itemTypeInfo = new ItemTypeInfo(id, type);

        this.seriesFlag = seriesFlag;
    }

    public int itemCategory;
    public String itemTag;
    public List<String> tags;

    public ContentItem purchaseExtra;

    public final ItemTypeInfo itemTypeInfo;

    /**
     * Audio items get view type 1 and every other type gets 0, so only two view types come from
     * this entry.
     */
    @Override
    public int getItemType() {
        return isAudioType() ? 1 : 0;
    }

    public PeriodGoods periodGoods;
    public boolean periodAuthorized;

    public int bookId;
    public String identifier;
    public int companyId;
    public String companyIdentifier;
    public int buyCompanyId;

    /**
     * Only bookType 1 counts as opened.
     */
    public boolean isOpened() {
        return bookType == 1;
    }

    /**
     * Delegates to TypeChecks, as the video, audio and package checks below do. isTypeOne and
     * isTypeTwo instead test any given code without reading this object.
     */
    public boolean isBookType() {
        return TypeChecks.isBook(type);
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }
    public boolean isVideoType() {
        return TypeChecks.isVideo(type);
    }


    public static boolean isTypeTwo(int type) {
        return type == 2;
    }


    public boolean isAudioType() {
        return TypeChecks.isAudio(type);
    }


    public boolean isPackageType() {
        return TypeChecks.isPackage(type);
    }


    /**
     * Non-book types always give false here, and for books the goodsType code decides through
     * TypeChecks. isPeriodActive follows the same pattern.
     */
    public boolean isPeriodExpired() {
        return isBookType() && TypeChecks.isPeriodExpired(goodsType);
    }

    public boolean isPeriodActive() {
        return isBookType() && TypeChecks.isPeriodActive(goodsType);
    }

    public int type;
    public int memberId;


    public int goodsType;

    public String itemName, cover, author;


    public String categoryName;

    public int dStatus;
    public double price;

    public long buyTime;
    /**
     * 周期购买结束时间
     */
    public long buyEndTime;
    /**
     * 周期购买开始时间
     */
    public long buyStartTime;
    public int itemStatus;
    public double itemBuyPrice;
    public final double itemBuyPrice2;

    public int freeFlag, unitType, packageFlag, extraFlag, extraStatus, periodFlag, bookType, seriesFlag;
    public long buyTimeStamp;

    /**
     * 是否为免费书籍 0-否 1-是
     */
    public boolean isFreeItem() {
        return freeFlag == 1;
    }

    /**
     * Only unitType 2 counts; any other value gives false.
     */
    public boolean isPaidUnit() {
        return unitType == 2;
    }

    /**
     * Compares bookId, companyId, buyCompanyId, type, the three buy times, itemStatus and itemTag.
     * Names, prices, cover, periodGoods and memberId are ignored, so the same purchase with
     * updated display data stays equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Purchase that = (Purchase) o;
        return bookId == that.bookId &&
                companyId == that.companyId &&
                buyCompanyId == that.buyCompanyId &&
                type == that.type &&
                buyTime == that.buyTime &&
                buyEndTime == that.buyEndTime &&
                buyStartTime == that.buyStartTime &&
                itemStatus == that.itemStatus
                && Objects.equals(itemTag, that.itemTag);
    }

    /**
     * Hashes exactly the nine fields that equals compares, so equal purchases share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bookId, companyId, buyCompanyId, type, buyTime, buyEndTime, buyStartTime, itemTag, itemStatus);
    }

    @Override
    public String toString() {
        return "Purchase{" +
                "itemBuyPrice=" + itemBuyPrice2 +
                ", mIT=" + itemTypeInfo +
                ", id=" + bookId +
                ", identifier='" + identifier + '\'' +
                ", companyId=" + companyId +
                ", companyIdentifier='" + companyIdentifier + '\'' +
                ", buyCompanyId=" + buyCompanyId +
                ", type=" + type +
                ", memberId=" + memberId +
                ", goodsType=" + goodsType +
                ", name='" + itemName + '\'' +
                ", price=" + price +
                ", cover='" + cover + '\'' +
                ", author='" + author + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", dStatus=" + dStatus +
                ", buyTime=" + buyTime +
                ", periodGoods=" + periodGoods +
                ", periodAuthorized=" + periodAuthorized +
                '}';
    }



    // newest purchases first
    @Override
    public int compareTo(Purchase o) {
        // Negating Long.compare reverses the order: buyTime 200 against 100 gives -1, so the later
        // purchase sorts first. Equal buyTime gives 0 even when equals is false.
        return -Long.compare(buyTime, o.buyTime);
    }


    /**
     * True only for seriesFlag 98; the first constructor never sets seriesFlag, so it stays 0
     * unless setSeriesFlag assigns it.
     */
    public boolean isSeriesType() {
        return seriesFlag == 98;
    }

    public void setSeriesFlag(int seriesFlag) {
        this.seriesFlag = seriesFlag;
    }
}
