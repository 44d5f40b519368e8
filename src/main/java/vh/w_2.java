package vh;

import java.util.Map;

/**
 * Both methods only forward their arguments to same-named static methods.
 */
public final class w_2 extends a0_2 {
    public static int a(int capacity) {
        return y_2.a(capacity);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends uh.e_2<? extends K, ? extends V>> $this$toMap) {
        return z_2.g($this$toMap);
    }
}
