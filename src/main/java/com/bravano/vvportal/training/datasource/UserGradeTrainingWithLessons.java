/*
 * Pairs a training with the lessons TrainingRepository matched to it by training id. When built
 * there, the list is never null but may be empty. Both references are fixed after construction.
 * TrainingMoreFragment reads the training from this pair to fill its rows.
 */
package com.bravano.vvportal.training.datasource;

import java.util.List;

/**
 * A training with the lessons (books) it holds.
 */
public class UserGradeTrainingWithLessons {
    private final UserGradeTrainingBean userGradeTrainingBean;
    private final List<RelUserGradeLesson> lessons;

    public UserGradeTrainingWithLessons(UserGradeTrainingBean userGradeTrainingBean, List<RelUserGradeLesson> lessons) {
        this.userGradeTrainingBean = userGradeTrainingBean;
        this.lessons = lessons;
    }

    public UserGradeTrainingBean getUserGradeTrainingBean() {
        return userGradeTrainingBean;
    }

    public List<RelUserGradeLesson> getLessons() {
        return lessons;
    }
}
