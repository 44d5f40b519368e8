/*
 * Gives a context element a fixed key and answers fold, get, minusKey and plus through the static
 * helpers in CoroutineContext.Element.ElementOperations, so a subclass only has to supply the key.
 * The element acts as a one-entry context: get and minusKey compare against that key, fold visits
 * only this element, and plus hands both sides to CoroutineContext.Plus.
 */
package app.context;

import kotlin.jvm.functions.Function2;

/**
 * Base class for context elements identified by a fixed key.
 */
public abstract class AbstractContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.ElementOperations.foldElement(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.ElementOperations.getElement(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementOperations.minusKeyElement(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.ElementOperations.plusElement(this, context);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }
}
