/*
 * Holds one ApiResult in a public field, stored by the constructor as given.
 */
package event;

import app.api.ApiResult;

/**
 * Carries the server reply to a request of result type 4.
 */
public class ResultType4Event {
    public ApiResult target;

    public ResultType4Event(ApiResult target) {
        this.target = target;
    }
}
