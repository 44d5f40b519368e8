/*
 * Two public values, success and status, both set by the constructor; the event holds no other
 * state.
 */
package event;

/** A channel page was loaded (success) or not, with the reply status (ResponseParser.loadChannelPage). */
public class ChannelEvent {
    public boolean success;
    public int status;

    public ChannelEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }
}
