/*
 * Adds two public lists to the class fields; either is null when its key is missing, and
 * TrainingRepository skips a null list.
 */
package com.bravano.vvportal.training.datasource;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the server's "userLearnList": a class with its trainings and the lessons (books)
 * of those trainings.
 */
public class UserGradeBeanResp extends UserGradeBean {
    @SerializedName("trainings")
    public List<UserGradeTrainingBean> trainings;
    @SerializedName("lessons")
    public List<RelUserGradeLesson> lessons;
}
