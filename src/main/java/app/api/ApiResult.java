/*
 * Carries a server call's code, text and time, and can be thrown to abort a download step.
 */
package app.api;

/**
 * Outcome of one server call: the status code (1 = success), the reply's text (the "data" of a
 * success, the message of a failure) and the server time. It is also thrown, as a checked
 * exception, by download steps that stop on a failed server call.
 */
public class ApiResult extends Exception {
    public int code;
    public String data;
    public String message;
    public int time;

    public ApiResult(int code) {
        this.code = code;
    }

    /**
     * The same text goes into both data and message, so a caller reads whichever field fits the
     * outcome. The code-only constructor leaves both fields null and time 0.
     */
    public ApiResult(int code, String text) {
        this(code);
        this.data = text;
        this.message = text;
    }

    public ApiResult(int code, String data, int time) {
        this(code, data);
        this.time = time;
    }
}
