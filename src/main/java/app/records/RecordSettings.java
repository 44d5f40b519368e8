/*
 * Six public ints in the order RecordSettingsDaoImpl binds them: send status, type and bound, then
 * pull status, type and bound.
 */
package app.records;

/** The study-record sync settings: upload (send) and download (pull) status, type and bound. */
public class RecordSettings {
    public int sendStatus;
    public int sendType;
    public int sendBound;
    public int pullStatus;
    public int pullType;
    public int pullBound;

    public RecordSettings(int sendStatus, int sendType, int sendBound, int pullStatus, int pullType, int pullBound) {
        this.sendStatus = sendStatus;
        this.sendType = sendType;
        this.sendBound = sendBound;
        this.pullStatus = pullStatus;
        this.pullType = pullType;
        this.pullBound = pullBound;
    }
}
