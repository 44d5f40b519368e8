/*
 * Mutable holder for a training's totals. Its phases sit in a Hashtable keyed by String id, and
 * each phase holds its own courses the same way, making a three-level tree.
 */
package stat;

import java.util.Hashtable;

/**
 * The user's progress in one training (server getQypxUserTrainingStat "data"), with its phases by id.
 */
public class UserGradeTrainingStat {
    public long updateTime;
    /**
     * Starts at -1 rather than Java's default 0.
     */
    public int isDone = -1;
    public float learnPoint;
    public float completionRate;
    public int projectType;
    public int stageCount;
    public int stageDoneSum;
    public float totalPoint;
    public int lastLearnItemId;
    public Hashtable<String, UserGradeTrainingStatPhase> phases = new Hashtable<>();

    @Override
    public String toString() {
        // Prints only the number of phases, not their contents, and leaves several fields out.
        return "UserGradeTrainingStat{isDone=" + isDone + ", learnPoint=" + learnPoint + ", completionRate=" + completionRate
                + ", totalPoint=" + totalPoint + ", phases=" + phases.size() + "}";
    }
}
