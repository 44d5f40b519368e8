/*
 * Holds one ApiResult in a public field, stored as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a message request.
 */
public class MessageResultEvent {
    public ApiResult target;

    public MessageResultEvent(ApiResult target) {
        this.target = target;
    }
}
