/*
 * Holds one ApiResult in a public field that the constructor sets to the value it is given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to an account request when the request failed or had no own event.
 */
public class AuthResponseEvent {
    public ApiResult target;

    public AuthResponseEvent(ApiResult target) {
        this.target = target;
    }
}
