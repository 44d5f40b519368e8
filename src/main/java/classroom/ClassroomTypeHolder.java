/*
 * Keeps app-wide state in one eagerly made singleton: what the open course page was reached from,
 * and the book it shows. A training page stores its bean and related data through the setters,
 * readers ask isFromTraining or getClassroomType, and clear resets every field when the training
 * page closes. The classroom case is not stored anywhere; it is simply the absence of a training
 * bean.
 */
package classroom;

import com.bravano.vvportal.training.datasource.RelUserGradeLesson;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

/**
 * What the open course page was reached from: a training (its bean, finish rule and class name)
 * or a classroom; and the training book the page shows. Cleared when the training page closes.
 */
public class ClassroomTypeHolder {

    public static final int TYPE_CLASSROOM = 0;
    public static final int TYPE_TRAINING = 1;

    /**
     * Made when the class loads, so getInstance never returns null and never creates a second
     * holder.
     */
    private static final ClassroomTypeHolder INSTANCE = new ClassroomTypeHolder();

    private UserGradeTrainingBean trainingBean;
    private int finishedRule;
    private String groupName;
    private int projectId;
    private int realClassroomId;
    private RelUserGradeLesson lesson;
    private int subBookId;
    private int subBookType;
    private int companyId;
    private String companyIdentifier;
    private String bookIdentifier;

    public static ClassroomTypeHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, unlike the setters, so one clear resets all fields together; afterwards the
     * holder reports TYPE_CLASSROOM.
     */
    public synchronized void clear() {
        trainingBean = null;
        finishedRule = 0;
        groupName = null;
        projectId = 0;
        realClassroomId = 0;
        lesson = null;
        subBookId = 0;
        subBookType = 0;
        companyId = 0;
        companyIdentifier = null;
        bookIdentifier = null;
    }

    /**
     * The training bean alone decides the source: a null bean means the page came from a
     * classroom.
     */
    public boolean isFromTraining() {
        return trainingBean != null;
    }

    public int getClassroomType() {
        return isFromTraining() ? TYPE_TRAINING : TYPE_CLASSROOM;
    }

    public UserGradeTrainingBean getTrainingBean() {
        return trainingBean;
    }

    public void setTrainingBean(UserGradeTrainingBean trainingBean) {
        this.trainingBean = trainingBean;
    }

    public int getFinishedRule() {
        return finishedRule;
    }

    public void setFinishedRule(int finishedRule) {
        this.finishedRule = finishedRule;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Read through the training bean; 0 when the page came from a classroom or after clear.
     */
    public int getGroupId() {
        return trainingBean != null ? trainingBean.getGroupId() : 0;
    }

    public int getTrainingId() {
        return trainingBean != null ? trainingBean.getTrainingId() : 0;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setRealClassroomId(int realClassroomId) {
        this.realClassroomId = realClassroomId;
    }

    public void setLesson(RelUserGradeLesson lesson) {
        this.lesson = lesson;
    }

    /**
     * The five book fields are set together, so they always describe the same book until the next
     * call or clear.
     */
    public void setBookInfo(int subBookId, int subBookType, int companyId, String companyIdentifier, String bookIdentifier) {
        this.subBookId = subBookId;
        this.subBookType = subBookType;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.bookIdentifier = bookIdentifier;
    }
}
