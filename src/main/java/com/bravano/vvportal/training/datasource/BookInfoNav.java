/*
 * Holds only a name, read by Gson from the JSON key "name" and exposed through a getter.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a training book's navigation path.
 */
public class BookInfoNav {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
