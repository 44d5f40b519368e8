package app.model4;

import app.parse.ApiResult;

public class ErrorResponse extends ApiResult {
    public String message;

    public ErrorResponse(int err, String msg) {
        super(err);
        message = msg;
    }
}
