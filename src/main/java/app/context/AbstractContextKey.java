/*
 * Builds keys that can stand in for a base key. Each key remembers the root of its base chain and
 * a cast function that turns a generic element into its own element type.
 */
package app.context;

import kotlin.jvm.functions.Function1;

public abstract class AbstractContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final Function1<CoroutineContext.Element, E> safeCast;
    // The key of the base chain's root, shared by all keys derived from it
    private final CoroutineContext.Key<?> topLevelKey;

    public AbstractContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        this.safeCast = (Function1<CoroutineContext.Element, E>)safeCast;
        // Taking the base key's topLevelKey collapses the chain, so a key derived two levels deep
        // still points at the same root.
        this.topLevelKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).topLevelKey : baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key<?> key) {
        return key == this || topLevelKey == key;
    }

    public final E castElement(CoroutineContext.Element element) {
        return safeCast.invoke(element);
    }

}
