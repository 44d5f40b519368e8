/*
 * Tagged carrier for one action: type 1 wraps a HistoryEntry, type 2 holds token, timestamp, label
 * and detail; fields of the other form stay null or 0.
 */
package app.data;

public class ActionPayload {
    public int type;
    public HistoryEntry entry;
    public String token, label, detail;
    public int timestamp;


    public ActionPayload(HistoryEntry e) {
        this.type = 1;
        this.entry = e;
    }

    public ActionPayload(String token, int timestamp, String label, String detail) {
        this.type = 2;
        this.token = token;
        this.timestamp = timestamp;
        this.label = label;
        this.detail = detail;
    }
}
