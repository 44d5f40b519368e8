/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to binding a WeChat account.
 */
public class WxBindResultEvent {
    public ApiResult target;

    public WxBindResultEvent(ApiResult target) {
        this.target = target;
    }
}
