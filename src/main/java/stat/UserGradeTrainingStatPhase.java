/*
 * Middle level of the stat tree: held in a training's phases map, it keeps its own courses in a
 * Hashtable keyed by String id.
 */
package stat;

import java.util.Hashtable;

/**
 * The user's progress in one phase of a training, with its courses by id.
 */
public class UserGradeTrainingStatPhase {
    public int phaseId;
    public long updateTime;
    public int isDone = -1;
    public float learnPoint;
    public int courseDoneSum;
    public float completionRate;
    public int projectType;
    public int courseCount;
    public int qType;
    public float qVal;
    public float totalPoint;
    /**
     * Starts at -1, while the training-level lastLearnItemId starts at Java's default 0.
     */
    public int lastLearnItemId = -1;
    public Hashtable<String, UserGradeTrainingStatCourse> courses = new Hashtable<>();
}
