/*
 * The class lists live in the application's training repository, so every instance reads the same
 * data; this model only guards the fetch that fills it. loadData fetches asynchronously and is
 * guarded by loading, loaded and a generation counter that reset raises, so replies to older
 * requests are dropped. getClassroomPair can instead fetch synchronously through loadNow when
 * nothing has loaded yet. A class holds a book when one of its trainings has that book, or one of
 * that training's lessons has it as sub-book; the saved pick is read from ClassroomDatabase.
 */
package com.bravano.vvportal.training;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.training.datasource.RelUserGradeLesson;
import com.bravano.vvportal.training.datasource.UserGradeBeanResp;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.ClassroomRecord;
import app.log.AppLogger;
import app.parse.ResponseParser;
import classroom.ClassroomItem;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * The user's classes, trainings and lessons ("my classrooms", the learning shelf, training pages),
 * loaded from the server's user learn list into the application's training repository; and the
 * classroom picked for a book when learning is enabled.
 */
public class ClassroomViewModel extends ViewModel {

    private volatile boolean loaded;
    private volatile boolean loading;
    /**
     * Raised by reset. A reply whose captured value differs is discarded, e.g. a request started
     * at 3 and answered after reset made it 4 writes nothing.
     */
    private volatile int generation;

    public LiveData<List<UserGradeWithTrainingsAndLessons>> getUserGrades() {
        return BaseApplication.instance.getTrainingRepository().getUserGrades();
    }

    public LiveData<List<UserGradeTrainingWithLessons>> getTrainings() {
        return BaseApplication.instance.getTrainingRepository().getTrainings();
    }

    /** Drops what was loaded, so the next loadData fetches again. */
    public void reset() {
        // Locked like the reply handlers, so no reply can write to the repository partway through
        // the bump and the clear.
        synchronized (this) {
            generation++;
            loaded = false;
            loading = false;
            BaseApplication.instance.getTrainingRepository().clear();
        }
    }

    /** Fetches the user's learn list; unless manual, only when it was not loaded yet. */
    public void loadData(boolean manual) {
        if (loading || (loaded && !manual) || BaseApplication.instance.getMember() == null) return;
        // The user id is captured now, so the reply is stored under the member who asked for it.
        final int userId = BaseApplication.instance.getMember().id;
        final int gen = generation;
        loading = true;
        try {
            UserApi.requestUserLearnList()
                    .subscribeOn(Schedulers.io())
                    .subscribe(pair -> {
                        List<UserGradeBeanResp> list = ResponseParser.fetchUserGrades(pair);
                        synchronized (this) {
                            if (gen != generation) return;
                            BaseApplication.instance.getTrainingRepository().setUserLearnList(userId, list);
                            // A null parse leaves loaded false, so the next loadData tries again.
                            loaded = list != null;
                            loading = false;
                        }
                    }, throwable -> {
                        AppLogger.logException(throwable);
                        synchronized (this) {
                            if (gen != generation) return;
                            // On error the repository gets a null list for the user, and loaded
                            // keeps its value.
                            BaseApplication.instance.getTrainingRepository().setUserLearnList(userId, null);
                            loading = false;
                        }
                    });
        } catch (Exception e) {
            AppLogger.logException(e);
            // If subscribing itself throws, loading is cleared so later calls are not blocked.
            loading = false;
        }
    }

    /** The classes whose trainings hold the book. */
    public List<ClassroomItem> getClassrooms(int bookId) {
        return getClassrooms(getUserGrades().getValue(), bookId);
    }

    private static List<ClassroomItem> getClassrooms(List<UserGradeWithTrainingsAndLessons> grades, int bookId) {
        List<ClassroomItem> items = new ArrayList<>();
        if (grades == null) return items;
        for (UserGradeWithTrainingsAndLessons grade : grades) {
            if (holdsBook(grade, bookId)) {
                // One item per matching class, in the order of the grades list; a class is listed
                // once however many of its trainings hold the book.
                items.add(new ClassroomItem(grade.getUserGradeBean().getGroupId(), grade.getUserGradeBean().getGroupName(), -1));
            }
        }
        return items;
    }

    /** The class chosen for the book (the saved pick when it is still one of them, else the first; 0 for none) and the classes. */
    public Pair<Integer, List<ClassroomItem>> getClassroomPair(int bookId, int bookType) {
        List<UserGradeWithTrainingsAndLessons> grades = getUserGrades().getValue();
        // Called off the main thread, maybe before anything loaded the list: it is fetched here then.
        if (grades == null) grades = loadNow();
        List<ClassroomItem> items = getClassrooms(grades, bookId);
        if (items.isEmpty()) return new Pair<>(0, items);
        // Needs a signed-in member. The saved value is used only while it is still one of the
        // classes, e.g. classes 5 and 9 with 9 saved give 9, and with 7 saved they give 5.
        ClassroomRecord record = ClassroomDatabase.getInstance(BaseApplication.instance).classroomRecordDao()
                .getByUserBookCompany(BaseApplication.instance.getMember().id, bookId, bookType);
        if (record != null) {
            for (ClassroomItem item : items) {
                if (item.groupId == record.value) return new Pair<>(item.groupId, items);
            }
        }
        return new Pair<>(items.get(0).groupId, items);
    }

    private List<UserGradeWithTrainingsAndLessons> loadNow() {
        try {
            // blockingGet waits for the reply on the calling thread. A failure is logged and null
            // returned, which getClassrooms turns into an empty list.
            List<UserGradeBeanResp> list = ResponseParser.fetchUserGrades(UserApi.requestUserLearnList().blockingGet());
            loaded = list != null;
            return BaseApplication.instance.getTrainingRepository().setUserLearnList(BaseApplication.instance.getMember().id, list);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /** Stores the class picked for the user's book. */
    public static void saveClassroom(int userId, int classroomId, int bookId, int bookType, ClassroomItem item) {
        // Saved per user, book and book type, which is the lookup getClassroomPair uses to restore
        // the pick.
        ClassroomDatabase.getInstance(BaseApplication.instance).classroomRecordDao()
                .insert(new ClassroomRecord(userId, bookId, bookType, classroomId));
    }

    private static boolean holdsBook(UserGradeWithTrainingsAndLessons grade, int bookId) {
        // A training matches by its own book id or by any lesson's subBookId; a null training or
        // lesson list counts as no match.
        if (grade.getUserGradeTrainingWithLessons() == null) return false;
        for (UserGradeTrainingWithLessons training : grade.getUserGradeTrainingWithLessons()) {
            if (training.getUserGradeTrainingBean().getBookId() == bookId) return true;
            if (training.getLessons() == null) continue;
            for (RelUserGradeLesson lesson : training.getLessons()) {
                if (lesson.subBookId == bookId) return true;
            }
        }
        return false;
    }
}
