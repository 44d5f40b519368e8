/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to checking an SMS verification code.
 */
public class VerifyCodeEvent {
    public ApiResult target;

    public VerifyCodeEvent(ApiResult target) {
        this.target = target;
    }
}
