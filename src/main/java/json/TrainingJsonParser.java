/*
 * Turns the reply text into a UserGradeTrainingStat by reading each field of its data object with
 * a default, so a missing key never fails the parse.
 */
package json;

import org.json.JSONObject;

import stat.UserGradeTrainingStat;

/**
 * Reads the server's training-stat reply (getQypxUserTrainingStat) into a UserGradeTrainingStat.
 */
public class TrainingJsonParser {

    /**
     * The reply's "data" object; absent fields read as 0, is_done as -1. Returns null when the
     * text is not JSON or has no "data".
     */
    public static UserGradeTrainingStat parseUserGradeTraining(String json) {
        try {
            // optJSONObject gives null both when data is absent and when it is not an object, so
            // both cases return null.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data == null) return null;
            UserGradeTrainingStat stat = new UserGradeTrainingStat();
            stat.updateTime = data.optLong("update_time", 0);
            stat.isDone = data.optInt("is_done", -1);
            // Numbers are read as double and narrowed to float, so very precise values lose
            // digits.
            stat.learnPoint = (float) data.optDouble("learn_point", 0);
            stat.completionRate = (float) data.optDouble("completion_rate", 0);
            stat.projectType = data.optInt("project_type", 0);
            stat.stageCount = data.optInt("stage_count", 0);
            stat.stageDoneSum = data.optInt("stage_done_sum", 0);
            // totalPoint is read from the key q_total_t.
            stat.totalPoint = (float) data.optDouble("q_total_t", 0);
            JSONObject lastLearn = data.optJSONObject("lastLearn");
            if (lastLearn != null) {
                // Without lastLearn the item id keeps the value UserGradeTrainingStat gives it;
                // with lastLearn but no item_id, optInt gives 0.
                stat.lastLearnItemId = lastLearn.optInt("item_id");
            }
            return stat;
        } catch (Exception e) {
            return null;
        }
    }
}
