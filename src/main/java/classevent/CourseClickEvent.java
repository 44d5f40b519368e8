/*
 * Carries the tapped training and the grade it belongs to, so the subscriber can open that
 * training in its class context.
 */
package classevent;

import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

/**
 * A training of "my classrooms" was tapped: open it.
 */
public class CourseClickEvent {
    /**
     * The tapped training with its lessons; the subscriber reads which course to open from it.
     */
    public final UserGradeTrainingWithLessons training;
    public final UserGradeWithTrainingsAndLessons grade;

    public CourseClickEvent(UserGradeTrainingWithLessons training, UserGradeWithTrainingsAndLessons grade) {
        this.training = training;
        this.grade = grade;
    }
}
