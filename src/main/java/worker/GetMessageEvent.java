/*
 * A plain field carrier filled in one call. The request code, tag, user id and org id let a
 * subscriber match this reply to its request, alongside the success flag and the raw data string.
 */
package worker;

/**
 * Carries the reply to a message-list request.
 */
public class GetMessageEvent {
    public int requestCode;
    public boolean success;
    public String data;
    public int userId;
    public String requestTag;
    public int orgId;

    public GetMessageEvent(int requestCode, boolean success, String data, int userId, String requestTag, int orgId) {
        this.requestCode = requestCode;
        this.success = success;
        this.data = data;
        this.userId = userId;
        this.requestTag = requestTag;
        this.orgId = orgId;
    }
}
