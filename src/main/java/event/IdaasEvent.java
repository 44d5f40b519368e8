/*
 * Holds one ApiResult in a public field, stored as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to an IDaaS sign-in request.
 */
public class IdaasEvent {
    public ApiResult target;

    public IdaasEvent(ApiResult target) {
        this.target = target;
    }
}
