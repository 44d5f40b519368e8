/*
 * ApiResult carrying its error code plus a readable message text.
 */
package app.model4;

import app.api.ApiResult;

public class ErrorResponse extends ApiResult {
    public String message;

    public ErrorResponse(int err, String msg) {
        super(err);
        message = msg;
    }
}
