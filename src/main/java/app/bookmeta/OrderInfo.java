/*
 * Holds one order's full state in public mutable fields, all set by a single 54-argument
 * constructor that copies each parameter into the field of the same name. The fields fall into the
 * bought item and its company, the price and pay state, three long timestamps, and the pay
 * parameters. isRecharge is the only logic here, and it looks only at the int itemType; String
 * copies such as itemTypeText and itemIdText are carried but never compared.
 */
package app.bookmeta;

import java.io.Serializable;

/**
 * One pay order as the server returned it (see ResponseParser.parseOrderInfo): the bought item,
 * the order number and state, and the Alipay / WeChat pay parameters. Passed in broadcasts and
 * events, so it is Serializable.
 */
public class OrderInfo implements Serializable {
    /** Item type the server gives to a coin recharge order. */
    private static final int TYPE_RECHARGE = 99;

    public int itemId;
    public String itemIdentifier;
    public int itemType;
    public int companyId;
    public String companyIdentifier;
    public int memberId;
    /**
     * Serializing an OrderInfo also serializes this object, so it must be Serializable or null.
     */
    public PeriodGoods periodGoods;
    public String itemName;
    public String author;
    public String category;
    public String cover;
    public int bookType;
    /** 2 = already paid. */
    public int payStatus;
    /**
     * totalPrice, price and payWallet are three separate doubles taken from the constructor; none
     * is derived from another here.
     */
    public double totalPrice;
    public String orderNo;
    /**
     * Long timestamps; the String fields startTime and endTime further down are set from their own
     * arguments, not from these.
     */
    public long timeStamp;
    public long startTimeStamp;
    public long endTimeStamp;
    /** 0 Alipay, 1 WeChat, 2 coins, 3 wallet. */
    public int payType;
    /**
     * The fields from partnerId to itBPay are stored as given; nothing in this class reads or
     * checks them.
     */
    public String partnerId;
    public String sign;
    public String subject;
    public String body;
    public String service;
    public String charset;
    public String signType;
    public String notifyUrl;
    public String paymentType;
    public String sellerId;
    public String itBPay;
    public String nonceStr;
    public String prepayId;
    /**
     * Named packageValue because package is a reserved word in Java.
     */
    public String packageValue;
    public String orderString;
    /**
     * A separate int from payType; the constructor sets each from its own argument.
     */
    public int payWay;
    public String userId;
    public String companyIdText;
    public String itemTypeText;
    /** The kind of goods the order is for: its item type (20 an organisation's VIP package). */
    public String channel;
    public String itemIdText;
    public String itemPeriodId;
    public String token;
    public String appId;
    public String channelId;
    public String distributionId;
    public String startTime;
    public String endTime;
    public String distributorId;
    public String promotionId;
    public double price;
    public double payWallet;
    public String lessonId;
    public int partWholeStatus;
    public boolean isTeamBuying;
    public String activeCode;

    /**
     * The parameters follow the field order, except that channel has no parameter of its own. Many
     * neighbours share a type, such as the run of Strings from partnerId to orderString, so a
     * shifted argument still compiles.
     */
    public OrderInfo(int itemId, String itemIdentifier, int itemType, int companyId, String companyIdentifier, int memberId,
                     PeriodGoods periodGoods, String itemName, String author, String category, String cover, int bookType,
                     int payStatus, double totalPrice, String orderNo, long timeStamp, long startTimeStamp, long endTimeStamp,
                     int payType, String partnerId, String sign, String subject, String body, String service, String charset,
                     String signType, String notifyUrl, String paymentType, String sellerId, String itBPay, String nonceStr,
                     String prepayId, String packageValue, String orderString, int payWay, String userId, String companyIdText,
                     String itemTypeText, String itemIdText, String itemPeriodId, String token, String appId, String channelId,
                     String distributionId, String startTime, String endTime, String distributorId, String promotionId,
                     double price, double payWallet, String lessonId, int partWholeStatus, boolean isTeamBuying, String activeCode) {
        this.itemId = itemId;
        this.itemIdentifier = itemIdentifier;
        this.itemType = itemType;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.memberId = memberId;
        this.periodGoods = periodGoods;
        this.itemName = itemName;
        this.author = author;
        this.category = category;
        this.cover = cover;
        this.bookType = bookType;
        this.payStatus = payStatus;
        this.totalPrice = totalPrice;
        this.orderNo = orderNo;
        this.timeStamp = timeStamp;
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        this.payType = payType;
        this.partnerId = partnerId;
        this.sign = sign;
        this.subject = subject;
        this.body = body;
        this.service = service;
        this.charset = charset;
        this.signType = signType;
        this.notifyUrl = notifyUrl;
        this.paymentType = paymentType;
        this.sellerId = sellerId;
        this.itBPay = itBPay;
        this.nonceStr = nonceStr;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.orderString = orderString;
        this.payWay = payWay;
        this.userId = userId;
        this.companyIdText = companyIdText;
        this.itemTypeText = itemTypeText;
        // channel copies itemTypeText, so the two start equal; a later write to one leaves the
        // other unchanged.
        this.channel = itemTypeText;
        this.itemIdText = itemIdText;
        this.itemPeriodId = itemPeriodId;
        this.token = token;
        this.appId = appId;
        this.channelId = channelId;
        this.distributionId = distributionId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.distributorId = distributorId;
        this.promotionId = promotionId;
        this.price = price;
        this.payWallet = payWallet;
        this.lessonId = lessonId;
        this.partWholeStatus = partWholeStatus;
        this.isTeamBuying = isTeamBuying;
        this.activeCode = activeCode;
    }

    public boolean isRecharge() {
        // Compares only the int itemType with 99; itemTypeText and channel are not consulted.
        return itemType == TYPE_RECHARGE;
    }
}
