/*
 * Leaf of the stat tree: a phase's courses map holds these.
 */
package stat;

/**
 * The user's progress in one course of a training phase.
 */
public class UserGradeTrainingStatCourse {
    public int courseId;
    public float learnPoint;
    public int isDone = -1;
}
