/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a request for an SMS verification code.
 */
public class GetCodeEvent {
    public ApiResult target;

    public GetCodeEvent(ApiResult target) {
        this.target = target;
    }
}
