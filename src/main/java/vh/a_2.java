/*
 * Static forwarders to Kotlin ArraysKt: c copies source elements from startIndex up to but not
 * including endIndex into destination at destinationOffset and returns destination, e returns the
 * only char (throwing unless there is exactly one), f returns the first element (throwing if
 * empty), and h returns a sorted list.
 */
package vh;

import java.util.Comparator;
import java.util.List;

public final class a_2 {
    public static Object[] c(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int arr_size, Object extra) {
        return kotlin.collections.ArraysKt.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    public static char e(char[] $this$single) {
        return kotlin.collections.ArraysKt.single($this$single);
    }

    public static <T> T f(T[] $this$first) {
        return kotlin.collections.ArraysKt.first($this$first);
    }

    public static <T> List<T> h(T[] array, Comparator<? super T> comparator) {
        return kotlin.collections.ArraysKt.sortedWith(array, comparator);
    }
}
