package app.context;

/**
 * Interface representing a continuation after a suspension point that can be resumed.
 */
public interface Continuation<T> {
    CoroutineContext getContext();
    /**
     * The result is typed Object, not T, so no type check happens here.
     */
    void resume(Object result);
}
