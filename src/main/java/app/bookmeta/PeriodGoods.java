/*
 * Period-based sale record for one item. It holds a whole-sale period (days, start, end, status)
 * beside its part-sale counterparts, plus prices, discount windows and sale flags. Most numeric
 * fields start at -1, meaning not set; the short constructor leaves them so, while the long one
 * fills nearly all of them. Methods taking a type read the whole-sale value for type 1 and the
 * part-sale value otherwise. Flag predicates compare a code with 1, so an unset -1 always reads
 * false, and identity is the id alone.
 */
package app.bookmeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import entitlement.EntitlementRecord;

public class PeriodGoods implements Serializable {
    /**
     * Each -1 initialiser below marks a value not given to the constructor, and no predicate
     * treats -1 as true; for example, isDiscounted with discountStatus -1 returns false.
     */
    public long discountStart = -1;
    public long discountEnd = -1;
    public double discountPrice = -1;
    public double curPrice = -1;
    public double oriPrice = -1;
    /**
     * 计费
     */
    public int payStatus = -1;

    /**
     * 计费
     */
    public int charge = -1;
    /**
     * 打折
     */
    public int discountStatus = -1;

    /**
     * 来源
     */
    public int source = -1;

    public int trialNo = -1;

    /**
     * 上下架
     */
    public int saleChannel = -1;

    /**
     * 是否允许部分销售
     */
    public int salePartStatus = -1;

    /**
     * 是否允许整体销售
     */
    public int saleWholeStatus = -1;

    /**
     * 更新时间
     */
    public long updateTime = -1;

    /**
     * 部分销售的启用状态
     */
    public int partStatus = -1;

    public int partDays = -1;
    public long partStart = -1;
    public long partEnd = -1;
    public double partPrice = -1;
    /**
     * 部分销售下的折扣开关
     */
    public int partDiscountStatus = -1;
    /**
     * 部分销售下的折扣价格
     */
    public double partDiscountPrice = -1;
    /**
     * 部分销售下的折扣范围start
     */
    public long partDiscountStart = -1;
    /**
     * 部分销售下的折扣范围end
     */
    public long partDiscountEnd = -1;

    public String memo;
    /**
     * Neither constructor sets priceHidden or vipDiscountDisabled, so both stay false until
     * assigned directly.
     */
    public boolean priceHidden;
    public boolean vipDiscountDisabled;

    public boolean isPriceHidden() {
        return priceHidden;
    }

    public boolean isVipDiscountDisabled() {
        return vipDiscountDisabled;
    }


    /**
     * freeval
     */
    public int freeStatus = -1;
    public double trialPrice = -1;
    public int saleGroup = -1;
    public int saleType = -1;

    /**
     * Starts as an empty list, but the long constructor replaces it with the caller's list as
     * passed, which may be null.
     */
    public List<EntitlementRecord> pgbrList = new ArrayList<>();

    /**
     * 周期购买时间
     */
    private long buyTime;

    /**
     * 周期购买开始时间
     */
    private long buyStartTime;

    /**
     * 周期购买结束时间
     */
    private long buyEndTime;

    /**
     * Neither constructor sets authorized or authorizedLessonSet; they start as false and as an
     * empty set.
     */
    public boolean authorized;
    public Set<String> authorizedLessonSet = new HashSet<>();

    public int payType = -1;

    /**
     * Fills identity, the whole-sale period, the active flag and the buy time window and price.
     * Every sale, discount, part-sale, free, trial, sale-group, sale-type and payType field keeps
     * -1, priceHidden and enable stay false, and pgbrList stays empty.
     */
    public PeriodGoods(int id, int itemId, int itemType, int status, int days, long start, long end
            , int isActive
            , long buyTime, long buyStart
            , long buyEnd, double price) {
        this.id = id;
        this.itemId = itemId;
        this.itemType = itemType;
        this.isActive = isActive;
        this.days = days;
        this.start = start;
        this.end = end;
        this.status = status;

        this.buyTime = buyTime;
        this.buyStartTime = buyStart;
        this.buyEndTime = buyEnd;
        this.buyPrice = price;
    }


    /**
     * 主键
     */
    public int id;
    public int itemId;
    public int itemType;
    /**
     * 周期天数
     */
    public int days;
    /**
     * 开始时间
     */
    public long start;
    /**
     * 结束时间
     */
    public long end;

    /**
     * Only 0 reads as inactive and only 1 as in use, so any other value, such as 2, makes both
     * this method and isInUse false.
     */
    public boolean isInActive() {
        return isActive == 0;
    }



    public int isActive;

    public int status;


    public boolean isInUse() {
        return isActive == 1;
    }

    public boolean isDiscounted() {
        return discountStatus == 1;
    }

    // type 1 selects the whole-sale values, anything else the part-sale values
    public int getDays(int type) {
        return type == 1 ? days : partDays;
    }

    /**
     * For type 2 on an object from the short constructor, partEnd was never set, so this returns
     * -1; getStart and getDays behave the same way.
     */
    public long getEnd(int type) {
        return type == 1 ? end : partEnd;
    }

    public long getStart(int type) {
        return type == 1 ? start : partStart;
    }

    /**
     * Both saleChannel and source must equal 1; either one left at -1 makes this false.
     */
    public boolean isSale() {
        return saleChannel == 1 && source == 1;
    }

    /**
     * 判断部分销售是否被销售
     *
     * @return boolean
     */
    public boolean isPartSale() {
        return salePartStatus == 1;
    }

    /**
     * True when part sale is on and whole sale is not. salePartStatus 1 with saleWholeStatus -1
     * gives true, while saleWholeStatus 1 gives false.
     */
    public boolean isPartSaleOnly() {
        return isPartSale() && !isWholeSale();
    }


    /**
     * 判断整体销售是否被销售
     *
     * @return boolean
     */
    public boolean isWholeSale() {
        return saleWholeStatus == 1;
    }

    /**
     * Mirror of isPartSaleOnly, so at most one of the two is true, and both are false when both
     * sale flags are 1.
     */
    public boolean isWholeSaleOnly() {
        return isWholeSale() && !isPartSale();
    }

    public boolean isFree() {
        return freeStatus == 1;
    }

    public boolean isPartDiscounted() {
        return partDiscountStatus == 1;
    }


    /**
     * Picks status for type 1 and partStatus otherwise, then compares it with 1; type 0 with
     * partStatus 1 gives true. With partStatus -1, all three hasStatus methods return false for
     * any type other than 1.
     */
    public boolean hasStatus1(int type) {
        return type == 1 ? status == 1 : partStatus == 1;
    }

    public boolean hasStatus0(int type) {
        return type == 1 ? status == 0 : partStatus == 0;
    }

    public boolean hasStatus2(int type) {
        return type == 1 ? status == 2 : partStatus == 2;
    }

    public double buyPrice;

    /**
     * Assigns every field except authorized, authorizedLessonSet, priceHidden and
     * vipDiscountDisabled. The pgbrList argument is stored as the same list, not copied.
     */
    public PeriodGoods(int id, int itemId, int itemType, int status, int days, long start, long end
            , int isActive, long discountStart, long discountEnd, double discountPrice, double curPrice, double oriPrice, int payStatus

            , boolean enable, int charge, int discountStatus, String memo, int source, int trialNo, int saleChannel, int salePartStatus, int saleWholeStatus
            , long updateTime, int partStatus, int partDays, long partStart, long partEnd, double partPrice, double partDiscountPrice
            , int partDiscountStatus, long partDiscountStart, long partDiscountEnd
            , List<EntitlementRecord> pgbrList, long buyTime, long buyStartTime, long buyEndTime
            , int freeStatus, double trialPrice, int saleGroup
            , int saleType, double buyPrice
            , int payType) {
        this.buyPrice = buyPrice;
        this.freeStatus = freeStatus;
        this.trialPrice = trialPrice;
        this.saleGroup = saleGroup;
        this.saleType = saleType;
        this.buyTime = buyTime;
        this.buyStartTime = buyStartTime;
        this.buyEndTime = buyEndTime;
        this.charge = charge;
        this.discountStatus = discountStatus;
        this.memo = memo;
        this.source = source;
        this.trialNo = trialNo;
        this.saleChannel = saleChannel;
        this.salePartStatus = salePartStatus;
        this.saleWholeStatus = saleWholeStatus;
        this.updateTime = updateTime;
        this.partStatus = partStatus;
        this.partDays = partDays;
        this.partStart = partStart;
        this.partEnd = partEnd;
        this.partPrice = partPrice;
        this.partDiscountPrice = partDiscountPrice;
        this.partDiscountStatus = partDiscountStatus;
        this.partDiscountStart = partDiscountStart;
        this.partDiscountEnd = partDiscountEnd;
        this.pgbrList = pgbrList;

        this.enable = enable;

        this.id = id;
        this.itemId = itemId;
        this.itemType = itemType;
        this.status = status;
        this.days = days;
        this.start = start;
        this.end = end;
        this.isActive = isActive;
        this.discountStart = discountStart;
        this.discountEnd = discountEnd;
        this.discountPrice = discountPrice;
        this.curPrice = curPrice;
        this.oriPrice = oriPrice;
        this.payStatus = payStatus;

        this.payType = payType;
    }

    @Deprecated
    public boolean enable;

    /**
     * Two records with the same id are equal whatever their prices, dates or flags, so a set or
     * map keeps only one of them; hashCode returns the id to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeriodGoods that = (PeriodGoods) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Leaves out priceHidden, vipDiscountDisabled, freeStatus, trialPrice, saleGroup, saleType,
     * buyPrice and payType.
     */
    @Override
    public String toString() {
        return "PeriodGoods{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", itemType=" + itemType +
                ", status=" + status +
                ", days=" + days +
                ", start=" + start +
                ", end=" + end +
                ", discountStart=" + discountStart +
                ", discountEnd=" + discountEnd +
                ", discountPrice=" + discountPrice +
                ", curPrice=" + curPrice +
                ", oriPrice=" + oriPrice +
                ", isActive=" + isActive +
                ", enable=" + enable +
                ", payStatus=" + payStatus +
                ", charge=" + charge +
                ", discountStatus=" + discountStatus +
                ", memo='" + memo + '\'' +
                ", source=" + source +
                ", trialNo=" + trialNo +
                ", saleChannel=" + saleChannel +
                ", salePartStatus=" + salePartStatus +
                ", saleWholeStatus=" + saleWholeStatus +
                ", updateTime=" + updateTime +
                ", partStatus=" + partStatus +
                ", partDays=" + partDays +
                ", partStart=" + partStart +
                ", partEnd=" + partEnd +
                ", partPrice=" + partPrice +
                ", partDiscountStatus=" + partDiscountStatus +
                ", partDiscountPrice=" + partDiscountPrice +
                ", partDiscountStart=" + partDiscountStart +
                ", partDiscountEnd=" + partDiscountEnd +
                ", pgbrList=" + pgbrList +
                ", buyTime=" + buyTime +
                ", buyStartTime=" + buyStartTime +
                ", buyEndTime=" + buyEndTime +
                ", authorized=" + authorized +
                ", authorizedLessonSet=" + authorizedLessonSet +
                '}';
    }

    /** Lessons of the item are also sold one by one. */
    public boolean isSalePartOn() {
        // Tests the same flag as isPartSale, so the two always agree.
        return salePartStatus == 1;
    }
}
