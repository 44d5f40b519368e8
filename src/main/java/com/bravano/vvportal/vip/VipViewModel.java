/*
 * Holds five LiveData values for the VIP page's gift state. The gift way and gift flag start at 0,
 * while the gift lists and the selected gift start with no value. The accessors hand out the
 * mutable holders themselves, so any user of the view model can both set and observe them, and the
 * values outlive configuration changes as the ViewModel does.
 */
package com.bravano.vvportal.vip;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Series;

/**
 * Gift state of the VIP page's selected card, kept until the payment succeeds and the gifts are
 * activated.
 */
public class VipViewModel extends ViewModel {
    private final MutableLiveData<Integer> giftWay = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> giftEnable = new MutableLiveData<>(0);
    private final MutableLiveData<List<Book>> giftBooks = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> giftSeries = new MutableLiveData<>();
    private final MutableLiveData<GoodsItem> selectedGift = new MutableLiveData<>();

    public MutableLiveData<Integer> giftWay() {
        return giftWay;
    }

    public MutableLiveData<Integer> giftEnable() {
        return giftEnable;
    }

    public MutableLiveData<List<Book>> giftBooks() {
        return giftBooks;
    }

    public MutableLiveData<List<Series>> giftSeries() {
        return giftSeries;
    }

    public MutableLiveData<GoodsItem> selectedGift() {
        return selectedGift;
    }
}
