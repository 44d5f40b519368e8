/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a request of result type 5.
 */
public class ResultType5Event {
    public ApiResult target;

    public ResultType5Event(ApiResult target) {
        this.target = target;
    }
}
