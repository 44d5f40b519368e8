/*
 * c returns a compact read-only form of a set: the shared empty set for size 0, a new singleton
 * from b0_2.a holding the one element for size 1, and the argument itself for any larger size.
 */
package vh;

import java.util.Set;

class c0_2 extends b0_2 {
    public static final <T> Set<T> b() {
        return kotlin.collections.SetsKt.emptySet();
    }

    public static final <T> Set<T> c(Set<? extends T> $this$optimizeReadOnlySet) {
        // A null argument throws from the Kotlin intrinsic check before size is read.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$optimizeReadOnlySet, "$this$optimizeReadOnlySet");
        int size = $this$optimizeReadOnlySet.size();
        Object result;
        if (size != 0) {
            if (size != 1) {
                result = $this$optimizeReadOnlySet;
            } else {
                // For a one-element set the single iterator step takes that element.
                result = b0_2.a($this$optimizeReadOnlySet.iterator().next());
            }
        } else {
            result = b();
        }

        return (Set)result;
    }
}
