/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to unbinding the push notification alias.
 */
public class UnbindPnEvent {
    public ApiResult target;

    public UnbindPnEvent(ApiResult target) {
        this.target = target;
    }
}
