/*
 * Defines an immutable context as a set of elements looked up by key, where a single element is
 * itself a context that holds only itself. ElementOperations gives the one-element answers for
 * fold, get and minusKey. Plus merges two contexts by folding the right context's elements into
 * the left one, and a right element replaces a left one that has the same key.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Persistent context for the coroutine.
 */
public interface CoroutineContext {
    <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation);

    <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key);
    CoroutineContext minusKey(CoroutineContext.Key<?> key);

    interface Key<E extends CoroutineContext.Element> {}

    interface Element extends CoroutineContext {
        CoroutineContext.Key<?> getKey();

        @Override
        <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key);

        final class ElementOperations {
            public static <R> R foldElement(CoroutineContext.Element element, R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
                return operation.invoke(initial, element);
            }

            @SuppressWarnings("unchecked")
            public static <E extends CoroutineContext.Element> E getElement(CoroutineContext.Element context, CoroutineContext.Key<E> key) {
                // Keys match by Intrinsics.areEqual, which treats two nulls as equal and otherwise
                // calls equals. On a match the element itself is returned; otherwise the result is
                // null.
                return !Intrinsics.areEqual(context.getKey(), key) ? null : (E)context;
            }

            public static CoroutineContext minusKeyElement(CoroutineContext.Element context, CoroutineContext.Key<?> key) {
                // Removing an element's own key leaves the EmptyContext singleton, which Plus
                // checks by identity.
                return Intrinsics.areEqual(context.getKey(), key) ? EmptyContext.INSTANCE : context;
            }

            public static CoroutineContext plusElement(CoroutineContext.Element element, CoroutineContext context) {
                return CoroutineContext.Plus.plus(element, context);
            }
        }
    }

    final class Plus {
        public static CoroutineContext plus(CoroutineContext left, CoroutineContext context) {
            // Adding the empty context changes nothing, so the left side is returned as it is.
            if (context == EmptyContext.INSTANCE) {
                return left;
            }

            // Merges each element into the accumulator, keeping the interceptor element last
            return context.fold(left, (acc, element) -> {
                CoroutineContext withoutKey = acc.minusKey(element.getKey());

                // Example: left A with key KA plus B with key KA gives A.minusKey(KA), which is
                // empty, so B alone replaces A.
                if (withoutKey == EmptyContext.INSTANCE) {
                    return element;
                }

                CoroutineContext.Key<ContinuationInterceptor> interceptorKey = ContinuationInterceptor.Key;
                CoroutineContext.Element interceptor = withoutKey.get(interceptorKey);

                if (interceptor == null) {
                    // Example: left A with key KA plus B with key KB, where neither is an
                    // interceptor, gives a CombinedContext of A followed by B.
                    return new CombinedContext(withoutKey, element);
                } else {
                    CoroutineContext left1 = withoutKey.minusKey(interceptorKey);

                    if (left1 == EmptyContext.INSTANCE) {
                        return new CombinedContext(element, interceptor);
                    }

                    return new CombinedContext(new CombinedContext(left1, element), interceptor);
                }
            });
        }
    }
}
