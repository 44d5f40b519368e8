package app.context;

/**
 * Context element that intercepts continuations. Plus keeps it as the last element of a combined
 * context, so it is found first.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {
    /**
     * The key the interceptor element is stored under.
     */
    CoroutineContext.Key<ContinuationInterceptor> Key = new CoroutineContext.Key<ContinuationInterceptor>() {};
}
