/*
 * Pairs the reply with the boolean the request was made with; both are public, mutable fields set
 * by the constructor.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to binding the push alias, with the flag the request was made with.
 */
public class BindPushNotificationEvent {
    public ApiResult target;
    public boolean flag;

    public BindPushNotificationEvent(ApiResult target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }
}
