/*
 * Mutable public holder for one UserGradeTrainingBean, set by the constructor.
 */
package app.model5;

import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

public class GradeRef {

    public UserGradeTrainingBean grade;

    public GradeRef(UserGradeTrainingBean u) {
        super();
        grade = u;
    }

}
