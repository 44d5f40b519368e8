/*
 * Wraps one element in an immutable one-element list, asserting the result is non-null.
 */
package vh;

import java.util.Collections;
import java.util.List;

class h_2 {
    public static final <T> List<T> a(T element) {
        List list = Collections.singletonList(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }
}
