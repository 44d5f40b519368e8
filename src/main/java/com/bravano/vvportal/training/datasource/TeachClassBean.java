/*
 * Read-only values parsed by Gson from the training_name, time_text and url keys; an absent key
 * leaves its getter returning null.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * A class the user teaches (server "list" of teachClassList).
 */
public class TeachClassBean {
    @SerializedName("training_name")
    private String trainingName;
    @SerializedName("time_text")
    private String timeText;
    @SerializedName("url")
    private String url;

    public String getTrainingName() {
        return trainingName;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getUrl() {
        return url;
    }
}
