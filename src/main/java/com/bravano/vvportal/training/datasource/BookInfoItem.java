/*
 * Public fields filled by Gson; TrainingItemDescriptionFragment also turns this object back into
 * JSON to pass it in fragment arguments.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An item (chapter) of a training book with its lessons.
 */
public class BookInfoItem {
    @SerializedName("name")
    public String name;
    @SerializedName("lessons")
    public ArrayList<BookInfoLesson> lessons;
}
