/*
 * Gson maps the reply's snake_case keys onto these fields through @SerializedName. The type offers
 * only getters, so callers cannot change parsed values. A list is null when its key is absent from
 * the JSON.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The book of a training: its name, introduction, navigation path and items (chapters).
 */
public class BookInfoBook {
    @SerializedName("training_name")
    private String trainingName;
    @SerializedName("book_intr")
    private String book_intr;
    @SerializedName("nav_list")
    private List<BookInfoNav> navList;
    @SerializedName("item_list")
    private List<BookInfoItem> itemList;

    public String getTrainingName() {
        return trainingName;
    }

    public String getBook_intr() {
        return book_intr;
    }

    public List<BookInfoNav> getNavList() {
        return navList;
    }

    public List<BookInfoItem> getItemList() {
        return itemList;
    }
}
