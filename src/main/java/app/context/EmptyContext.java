/*
 * Provides the single empty context: get finds nothing, fold returns the starting value untouched,
 * and minusKey returns the context itself.
 */
package app.context;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * The private constructor keeps INSTANCE the only instance made here, and callers rely on that
     * when they compare against it with ==.
     */
    private EmptyContext() {}

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return null;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return initial;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
