/*
 * Private UserGradeTrainingBean exposed only through getGrade, with no setter.
 */
package app.model5;

import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

public class GradeHolder {

    private UserGradeTrainingBean grade;

    public GradeHolder() {
    }

    public UserGradeTrainingBean getGrade() {
        return grade;
    }

}
