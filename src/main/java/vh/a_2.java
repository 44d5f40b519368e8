package vh;

import java.util.Comparator;
import java.util.List;

/**
 * Each static method passes its arguments unchanged to the same-named method of another class.
 */
public final class a_2 extends e_2 {
    public static Object[] c(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int arr_size, Object extra) {
        return d_2.c($this$copyInto, destination, destinationOffset, startIndex, endIndex, arr_size, extra);
    }

    public static char e(char[] $this$single) {
        return e_2.e($this$single);
    }

    public static <T> T f(T[] $this$first) {
        return e_2.f($this$first);
    }

    public static <T> List<T> h(T[] array, Comparator<? super T> comparator) {
        return e_2.h(array, comparator);
    }
}
