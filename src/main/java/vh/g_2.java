/*
 * Public entry points that forward to i_2, n_2 and Kotlin CollectionsKt. c builds a list from
 * varargs, d compacts a read-only list, e always throws ArithmeticException, f gives an iterable's
 * size when it is a Collection and otherwise the passed default, g adds elements and reports a
 * change, i copies to a list and l copies to a set.
 */
package vh;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class g_2 {
    public static <T> List<T> c(T... elements) {
        return i_2.c(elements);
    }

    public static <T> List<T> d(List<? extends T> $this$optimizeReadOnlyList) {
        return i_2.d($this$optimizeReadOnlyList);
    }

    public static void e() {
        i_2.e();
    }

    public static <T> int f(Iterable<? extends T> iterable, int index) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, index);
    }

    public static <T> boolean g(Collection<? super T> $this$addAll, Iterable<? extends T> elements) {
        return n_2.g($this$addAll, elements);
    }

    public static <T> List<T> i(Iterable<? extends T> $this$toList) {
        return kotlin.collections.CollectionsKt.toList($this$toList);
    }

    public static <T> Set<T> l(Iterable<? extends T> $this$toSet) {
        return kotlin.collections.CollectionsKt.toSet($this$toSet);
    }
}
