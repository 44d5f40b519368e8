/*
 * Stores training progress records from a server reply in the reader database, one TrainRecord per
 * element of the data array. Each record is stamped with the current time and the given school and
 * group ids. Nothing is saved unless status is 1.
 */
package app.worker;

import com.bravano.vvportal.loading.TrainRecord;

import app.dao.ReaderDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

public class TrainRecordParser {
    /**
     * optJSONArray returns null when "data" is missing, and len is then -1, so no records
     * are saved whatever the status is.
     */
    public static void saveTrainRecords(JSONObject obj, int schoolId, int groupId) throws JSONException {
        int code = obj.optInt("status");
        JSONArray array = obj.optJSONArray("data");
        int len = array != null ? array.length() : -1;
        if (len >= 0 && code == 1) {
            ReaderSession session = ReaderDatabase.getInstance().getSession();
            for (int i = 0; i < len; i++) {
                JSONObject data = array.optJSONObject(i);

                // Each record takes its own timestamp as it is built, so records from one reply
                // can differ slightly.
                long updateTime = System.currentTimeMillis();

                // getInt throws JSONException when a key is missing or cannot be read as an int.
                // That stops the loop, and records saved before it stay saved.
                int classId = data.getInt("class_id");
                int trainId = data.getInt("train_id");
                int projectId = data.getInt("project_id");
                int lessonId = data.getInt("lesson_id");

                int maxPosition = data.getInt("max_position");
                int currentPosition = data.getInt("position");
                int mediaTheoryLength = data.getInt("media_theory_length");

                TrainRecord record = new TrainRecord(schoolId, groupId, classId, trainId, projectId, lessonId, currentPosition, maxPosition, updateTime, mediaTheoryLength);
                ReaderDao.getInstance().saveTrainRecord(session, record);
            }
        }
    }
}
