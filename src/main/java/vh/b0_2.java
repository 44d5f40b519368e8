/*
 * Wraps one element in an immutable one-element set, asserting the result is non-null.
 */
package vh;

import java.util.Collections;
import java.util.Set;

class b0_2 {
    public static final <T> Set<T> a(T element) {
        Set set = Collections.singleton(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(set, "java.util.Collections.singleton(element)");
        return set;
    }
}
