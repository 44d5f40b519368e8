/*
 * Holds one training as parsed by Gson. Because it is Serializable, it can be put whole into a
 * Bundle. Apart from plain getters, a few members derive values from the fields: the two type
 * flags compare codes with 1, the cover members build on the cover url and the company and
 * training identifiers, and the period text formats the start and end seconds with the device's
 * default time zone.
 */
package com.bravano.vvportal.training.datasource;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.image.ImageLoaderUtils;

/**
 * A training (study task) given to a class. Times are in seconds.
 */
public class UserGradeTrainingBean implements Serializable {
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("training_id")
    private int trainingId;
    @SerializedName("training_name")
    private String trainingName;
    @SerializedName("training_identifier")
    private String trainingIdentifier;
    @SerializedName("training_type")
    private int trainingType;
    @SerializedName("q_type")
    private int qType;
    /**
     * Seconds, not milliseconds; getDateStrHourJob multiplies these by 1000 before making Dates.
     */
    @SerializedName("training_start_time")
    private long trainingStartTime;
    @SerializedName("training_end_time")
    private long trainingEndTime;
    @SerializedName("cover_type")
    private int covertype;
    @SerializedName("training_cover_url")
    private String trainingcoverurl;
    @SerializedName("book_id")
    private int bookId;
    @SerializedName("book_finished_rule")
    private String book_finished_rule;
    @SerializedName("company_identifier")
    private String companyIdentifier;
    @SerializedName("book_identifier")
    private String bookIdentifier;
    @SerializedName("book_cover_url")
    private String bookCoverUrl;
    @SerializedName("teachers")
    private String teachers;

    public int getGroupId() {
        return groupId;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public String getTrainingIdentifier() {
        return trainingIdentifier;
    }

    /** A study task (type 1), as opposed to other task kinds. */
    public boolean isStudyJob() {
        // Any other code, including 0 when the key is missing, counts as not a study task.
        return trainingType == 1;
    }

    /** Passed by earning class hours (q_type 1). */
    public boolean isHourJob() {
        // A missing q_type key leaves qType at 0, which makes this false.
        return qType == 1;
    }

    public long getTrainingStartTime() {
        return trainingStartTime;
    }

    public long getTrainingEndTime() {
        return trainingEndTime;
    }

    public int getCovertype() {
        return covertype;
    }

    public String getTrainingcoverurl() {
        return trainingcoverurl;
    }

    public boolean isImg() {
        // True only when the url is neither null nor of length zero; TextUtils.isEmpty treats both
        // cases alike.
        return !TextUtils.isEmpty(trainingcoverurl);
    }

    public String getRealCoverUrl() {
        return ImageLoaderUtils.getTrainCoverPath(companyIdentifier, trainingIdentifier, trainingcoverurl);
    }

    public int getBookId() {
        return bookId;
    }

    public String getBook_finished_rule() {
        return book_finished_rule;
    }

    public String getCompanyIdentifier() {
        return companyIdentifier;
    }

    public String getBookIdentifier() {
        return bookIdentifier;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getTeachers() {
        return teachers;
    }

    /** The task's period, e.g. "2024.09.01 - 2024.12.31". */
    public String getDateStrHourJob() {
        // A new formatter is made on each call. The multiplication by 1000 is done in long because
        // the fields are long, so large second counts do not wrap as an int would.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(trainingStartTime * 1000)) + " - " + format.format(new Date(trainingEndTime * 1000));
    }

    @Override
    public String toString() {
        return "UserGradeTrainingBean{groupId=" + groupId + ", trainingId=" + trainingId + ", trainingName='" + trainingName
                + "', bookId=" + bookId + ", start=" + trainingStartTime + ", end=" + trainingEndTime + "}";
    }
}
