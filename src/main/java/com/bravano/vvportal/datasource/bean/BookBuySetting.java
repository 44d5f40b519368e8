/*
 * Gson fills the two private fields from the JSON keys named in SerializedName, and only getters
 * are offered, so outside Gson a parsed channel is read but never changed.
 */
package com.bravano.vvportal.datasource.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One outside purchase channel of a book (the detail's "book_business_buy_setting" list, read
 * with Gson): the channel's image and the page that sells the book.
 */
public class BookBuySetting implements Serializable {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("buy_url")
    private String buyUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }
}
