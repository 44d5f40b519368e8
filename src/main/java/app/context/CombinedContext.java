/*
 * Stores a context as a left-leaning chain, where each node holds everything before it plus one
 * element on the right. get walks from right to left, fold visits elements from left to right, and
 * minusKey rebuilds only the part of the chain left of the removed element.
 */
package app.context;

import kotlin.jvm.functions.Function2;

/**
 * A context of two or more elements: the context on the left with one element added on the right.
 */
final class CombinedContext implements CoroutineContext {
    private final CoroutineContext left;
    private final CoroutineContext.Element element;

    CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // The right-most element is checked first, then the chain to the left.
        CombinedContext cur = this;
        while (true) {
            E found = cur.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = cur.left;
            if (next instanceof CombinedContext) {
                cur = (CombinedContext) next;
            } else {
                // A context that is not combined ends the walk and answers the lookup itself.
                return next.get(key);
            }
        }
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // Left to right: the left context is folded first, then this element.
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        if (element.get(key) != null) {
            // The key belongs to this node's element, so dropping it leaves just the left side.
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Identity check: an unchanged left means the key was absent, so this same node is
        // returned without copying.
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // When the left side became empty, only this element remains, so it is returned alone
            // rather than wrapped.
            return element;
        }
        return new CombinedContext(newLeft, element);
    }
}
