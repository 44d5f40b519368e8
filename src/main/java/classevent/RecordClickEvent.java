/*
 * Carries the training whose record button was tapped and its grade, so the subscriber can open
 * the learning record for that training.
 */
package classevent;

import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

/**
 * The record button of a training in "my classrooms" was tapped: open its learning record.
 */
public class RecordClickEvent {
    /**
     * The grade is passed with the training so the record is shown for that class.
     */
    public final UserGradeTrainingWithLessons training;
    public final UserGradeWithTrainingsAndLessons grade;

    public RecordClickEvent(UserGradeTrainingWithLessons training, UserGradeWithTrainingsAndLessons grade) {
        this.training = training;
        this.grade = grade;
    }
}
