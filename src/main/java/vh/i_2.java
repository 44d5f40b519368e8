/*
 * List counterparts of c0_2 that build on h_2, plus an overflow error helper.
 */
package vh;

import java.util.List;

class i_2 extends h_2 {
    public static final <T> List<T> b() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    public static <T> List<T> c(T... elements) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
        // No arguments give the shared empty list; otherwise the list is a view over the same
        // varargs array, not a copy.
        return elements.length > 0 ? kotlin.collections.ArraysKt.asList(elements) : b();
    }

    public static <T> List<T> d(List<? extends T> $this$optimizeReadOnlyList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$optimizeReadOnlyList, "$this$optimizeReadOnlyList");
        int size = $this$optimizeReadOnlyList.size();
        Object result;
        // Size 0 maps to the shared empty list, size 1 to a new singleton from h_2.a holding
        // get(0), and larger lists are returned unchanged.
        if (size != 0) {
            if (size != 1) {
                result = $this$optimizeReadOnlyList;
            } else {
                result = h_2.a($this$optimizeReadOnlyList.get(0));
            }
        } else {
            result = b();
        }

        return (List)result;
    }

    public static void e() {
        // Every call throws, so callers use it where an index count has overflowed.
        throw new ArithmeticException("Index overflow has happened.");
    }
}
