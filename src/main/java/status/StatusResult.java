package status;

import org.json.JSONObject;

/** The status part of a reply: server time, status and error message. */
public class StatusResult {
    public long time;
    public int status;
    public JSONObject errorMessage;

    public StatusResult(long time, int status, JSONObject errorMessage) {
        this.time = time;
        this.status = status;
        this.errorMessage = errorMessage;
    }
}
