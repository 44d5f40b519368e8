/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a request of result type 3.
 */
public class ResultType3Event {
    public ApiResult target;

    public ResultType3Event(ApiResult target) {
        this.target = target;
    }
}
