/*
 * Turns the server's list of classes into nested class, training and lesson objects, stores every
 * matched lesson row in the local database, and publishes three LiveData values for views to
 * observe. setUserLearnList and clear are synchronized, so one rebuild or reset runs at a time.
 * Both replace values wholesale rather than editing them, so observers always get complete lists.
 * trainingList is a plain copy of the last trainings for callers that read it directly. Progress
 * entries survive a reload only when the same user id is loaded again.
 */
package com.bravano.vvportal.training.datasource;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.BaseDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import stat.UserGradeTrainingStat;

/**
 * The signed-in user's classes with their trainings and lessons (server "userLearnList"), the
 * trainings on their own, and the progress of each training. The progress map holds "userId"
 * (whose progress it is) and one UserGradeTrainingStat per training id.
 */
public class TrainingRepository {

    private final MutableLiveData<List<UserGradeWithTrainingsAndLessons>> userGrades = new MutableLiveData<>();
    private final MutableLiveData<List<UserGradeTrainingWithLessons>> trainings = new MutableLiveData<>();
    /**
     * A raw Hashtable lets one map hold the Integer under "userId" and stat objects under string
     * training ids. It starts as an empty map rather than null.
     */
    @SuppressWarnings("rawtypes")
    private final MutableLiveData<Hashtable> statMap = new MutableLiveData<>(new Hashtable<String, Object>());
    /**
     * Volatile, so another thread sees the newest list as soon as it is assigned, before the
     * posted LiveData value arrives.
     */
    private volatile List<UserGradeTrainingWithLessons> trainingList = new ArrayList<>();

    public MutableLiveData<List<UserGradeWithTrainingsAndLessons>> getUserGrades() {
        return userGrades;
    }

    public MutableLiveData<List<UserGradeTrainingWithLessons>> getTrainings() {
        return trainings;
    }

    @SuppressWarnings("rawtypes")
    public MutableLiveData<Hashtable> getStatMap() {
        return statMap;
    }

    public List<UserGradeTrainingWithLessons> getTrainingList() {
        return trainingList;
    }

    /** Builds the classes from the server's list, stores their lessons and publishes them, the trainings and a progress map for the user; returns the classes. */
    @SuppressWarnings("unchecked")
    public synchronized List<UserGradeWithTrainingsAndLessons> setUserLearnList(int userId, List<UserGradeBeanResp> list) {
        List<UserGradeWithTrainingsAndLessons> grades = new ArrayList<>();
        List<UserGradeTrainingWithLessons> all = new ArrayList<>();
        Hashtable<String, Object> old = statMap.getValue();
        Hashtable<String, Object> stats = new Hashtable<>();
        stats.put("userId", userId);
        if (list != null) {
            for (UserGradeBeanResp resp : list) {
                List<UserGradeTrainingWithLessons> withLessons = new ArrayList<>();
                if (resp.trainings != null) {
                    for (UserGradeTrainingBean training : resp.trainings) {
                        List<RelUserGradeLesson> lessons = new ArrayList<>();
                        if (resp.lessons != null) {
                            // Lessons are matched to the trainings of their own class by
                            // trainingId. A lesson whose id matches no training there is dropped.
                            // Example: trainings 7 and 9 with lessons for 7, 7 and 12 give
                            // training 7 two lessons and training 9 none, and the lesson for 12 is
                            // skipped.
                            for (RelUserGradeLesson lesson : resp.lessons) {
                                if (lesson.trainingId == training.getTrainingId()) {
                                    // The lesson objects from the response are changed in place,
                                    // so these user and class values are what reach the database.
                                    lesson.userId = userId;
                                    lesson.groupId = resp.getGroupId();
                                    lesson.groupName = resp.getGroupName();
                                    lessons.add(lesson);
                                }
                            }
                        }
                        withLessons.add(new UserGradeTrainingWithLessons(training, lessons));
                        String key = "" + training.getTrainingId();
                        // An old stat is reused only if the old map's "userId" is an Integer equal
                        // to userId; a missing entry counts as -1. Otherwise a fresh
                        // UserGradeTrainingStat is made. Example: reloading for user 5 keeps user
                        // 5's progress, while switching to user 8 resets every training.
                        Object stat = old != null && userId == (old.get("userId") instanceof Integer ? (Integer) old.get("userId") : -1) ? old.get(key) : null;
                        // A training id that appears in two classes has a single key, so the later
                        // class's put replaces the earlier entry.
                        stats.put(key, stat != null ? stat : new UserGradeTrainingStat());
                    }
                }
                all.addAll(withLessons);
                grades.add(new UserGradeWithTrainingsAndLessons(resp, withLessons));
            }
        }
        // Rows are collected from the grouped trainings, so only lessons attached to some training
        // are stored. A null or empty server list still reaches here, stores no rows and publishes
        // empty lists.
        List<RelUserGradeLesson> rows = new ArrayList<>();
        for (UserGradeTrainingWithLessons t : all) rows.addAll(t.getLessons());
        BaseDatabase.getInstance(BaseApplication.instance).getRelUserGradeDao().insertAll(rows);
        // trainingList changes immediately. The LiveData values are posted instead, which works
        // from any thread and updates observers later on the main thread.
        trainingList = all;
        statMap.postValue(stats);
        userGrades.postValue(grades);
        trainings.postValue(all);
        return grades;
    }

    /** Forgets everything (sign-out or a fresh reload). */
    public synchronized void clear() {
        // The stat map becomes an empty map rather than null, while the class and training values
        // become null, so observers must handle a null list.
        trainingList = new ArrayList<>();
        statMap.postValue(new Hashtable<String, Object>());
        userGrades.postValue(null);
        trainings.postValue(null);
    }
}
