/*
 * Holds one card's fixed fields, set once by the constructor, and its gift data, filled in
 * afterwards through setters. Until those setters run, the gift lists and description stay null
 * and the gift type and flag stay 0. Several getters differ in name from the fields they return:
 * getCurrencyUnit returns remark, getGiftWay giftType, getGiftEnable hasGiftWithPurchase and
 * getDescription equityDesc. The goods list is kept and returned as the caller gave it, so changes
 * made through it show in the card.
 */
package com.bravano.vvportal.vip;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;

/**
 * One VIP card from the server's card list (ResponseParser.parseVipCards): its price periods and
 * the books and series given with it.
 */
public class VipCard {
    private final int id;
    private final String name;
    private final String remark;
    private final String summary;
    private final int typeId;
    private final ArrayList<PeriodGoods> goods;

    /**
     * The id lists and the giftBooks and giftSeries object lists are set by separate setters, so
     * one may be filled while the other is still null.
     */
    private List<Integer> giftBookIds;
    private List<Integer> giftSeriesIds;
    /** 1: the buyer picks one gift; otherwise every gift is given. */
    private int giftType;
    /** 0: no gift, 1: gifts with the purchase. */
    private int hasGiftWithPurchase;
    /** HTML description of what the card gives. */
    private String equityDesc;
    private List<Book> giftBooks;
    private List<Series> giftSeries;

    public VipCard(int id, String name, String remark, String summary, int typeId, ArrayList<PeriodGoods> goods) {
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.summary = summary;
        this.typeId = typeId;
        this.goods = goods;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The card's third value (app_vip_card_remark), shown after the card name in its price row. */
    public String getCurrencyUnit() {
        return remark;
    }

    public ArrayList<PeriodGoods> getGoods() {
        return goods;
    }

    public List<Integer> getGiftBookIds() {
        return giftBookIds;
    }

    public void setGiftBookIds(List<Integer> giftBookIds) {
        this.giftBookIds = giftBookIds;
    }

    public List<Integer> getGiftSeriesIds() {
        return giftSeriesIds;
    }

    public void setGiftSeriesIds(List<Integer> giftSeriesIds) {
        this.giftSeriesIds = giftSeriesIds;
    }

    /**
     * Returns giftType, so comparisons against 1 here decide whether the buyer picks a single
     * gift.
     */
    public int getGiftWay() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    /**
     * Returns hasGiftWithPurchase unchanged; callers test it for 1 rather than treating it as a
     * boolean.
     */
    public int getGiftEnable() {
        return hasGiftWithPurchase;
    }

    public void setHasGiftWithPurchase(int hasGiftWithPurchase) {
        this.hasGiftWithPurchase = hasGiftWithPurchase;
    }

    public String getDescription() {
        return equityDesc;
    }

    public void setEquityDesc(String equityDesc) {
        this.equityDesc = equityDesc;
    }

    public List<Book> getGiftBooks() {
        return giftBooks;
    }

    public void setGiftBooks(List<Book> giftBooks) {
        this.giftBooks = giftBooks;
    }

    public List<Series> getGiftSeries() {
        return giftSeries;
    }

    public void setGiftSeries(List<Series> giftSeries) {
        this.giftSeries = giftSeries;
    }
}
