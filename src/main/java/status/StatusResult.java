/*
 * Wraps the status fields of a reply and answers three questions by comparing status with fixed
 * codes. Each check stands alone, so a kicked or invalid-book status also reads as not successful.
 */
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

    public boolean isSuccess() {
        // Only 1 counts as success; 1215, 4012 and every other code give false.
        return status == 1;
    }

    /** 1215: the server no longer knows the member's token (the member was signed in elsewhere). */
    public boolean beenKick() {
        return status == 1215;
    }

    /** 4012: the book is no longer valid. */
    public boolean bookInvalid() {
        return status == 4012;
    }
}
