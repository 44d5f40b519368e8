/*
 * Holds four public, non-final fields filled by its only constructor, so subscribers read and may
 * change them directly.
 */
package app.worker;

/**
 * Carries the server's signed list (BackgroundWorker.getMessageListAsync), or only the request
 * values when loading failed.
 */
public class MessageListResultEvent {
    public boolean replacePrevious;
    public int cacheFlag;
    public boolean success;
    public String json;

    public MessageListResultEvent(boolean replacePrevious, int cacheFlag, boolean success, String json) {
        this.replacePrevious = replacePrevious;
        this.cacheFlag = cacheFlag;
        this.success = success;
        this.json = json;
    }
}
