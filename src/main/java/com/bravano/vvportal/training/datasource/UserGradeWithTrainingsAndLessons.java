/*
 * Groups a class with the trainings built for it. TrainingRepository passes the UserGradeBeanResp
 * itself as the class, so the server's trainings and lessons lists stay reachable through it. Both
 * references are final, and the given list is stored as passed, not copied.
 */
package com.bravano.vvportal.training.datasource;

import java.util.List;

/**
 * A class of the user with its trainings, each with its lessons.
 */
public class UserGradeWithTrainingsAndLessons {
    private final UserGradeBean userGradeBean;
    private final List<UserGradeTrainingWithLessons> userGradeTrainingWithLessons;

    public UserGradeWithTrainingsAndLessons(UserGradeBean userGradeBean, List<UserGradeTrainingWithLessons> userGradeTrainingWithLessons) {
        this.userGradeBean = userGradeBean;
        this.userGradeTrainingWithLessons = userGradeTrainingWithLessons;
    }

    public UserGradeBean getUserGradeBean() {
        return userGradeBean;
    }

    public List<UserGradeTrainingWithLessons> getUserGradeTrainingWithLessons() {
        return userGradeTrainingWithLessons;
    }
}
