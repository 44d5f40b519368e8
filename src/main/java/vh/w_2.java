/*
 * a forwards to Kotlin mapCapacity for a hash map sized to hold capacity entries; g builds a map
 * from pairs, where later duplicate keys replace earlier ones.
 */
package vh;

import java.util.Map;

public final class w_2 extends a0_2 {
    public static int a(int capacity) {
        return kotlin.collections.MapsKt.mapCapacity(capacity);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> $this$toMap) {
        return kotlin.collections.MapsKt.toMap($this$toMap);
    }
}
