/*
 * Gson fills these public fields from the server. TrainingRepository then overwrites userId,
 * groupId and groupName with the signed-in user and the enclosing class before storing the rows
 * through the database DAO. trainingId links each row to its training.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

/**
 * A book (lesson) of a training, as seen by one user in one class.
 */
public class RelUserGradeLesson {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("group_id")
    public int groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("training_id")
    public int trainingId;
    @SerializedName("sub_book_id")
    public int subBookId;
    @SerializedName("sub_book_type")
    public int subBookType;
    @SerializedName("company_id")
    public int companyId;
    @SerializedName("company_identifier")
    public String companyIdentifier;
    @SerializedName("book_identifier")
    public String bookIdentifier;
}
