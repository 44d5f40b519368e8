/*
 * Stores the int code as given; no range is checked here.
 */
package event;

/**
 * Tells that fetching the share URL failed, with an error code.
 */
public class ErrorEvent {
    public int code;

    public ErrorEvent(int code) {
        this.code = code;
    }
}
