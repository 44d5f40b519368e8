/*
 * The flag can be read through the public field or through hasNew(), which returns it unchanged.
 */
package events;

/**
 * Tells whether the user has unread messages.
 */
public class MessageFlagEvent {
    public boolean hasNew;

    public MessageFlagEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean hasNew() {
        return hasNew;
    }
}
