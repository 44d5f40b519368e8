/*
 * Gson fills both fields from JSON; id stays 0 if its key is absent.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * A lesson of a training book item.
 */
public class BookInfoLesson {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
}
