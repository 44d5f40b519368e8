/*
 * Exposes Arrays.asList, a fixed-size list view backed by the given array.
 */
package vh;

import java.util.Arrays;
import java.util.List;

class f_2 {
    static <T> List<T> a(T[] $this$asList) {
        return Arrays.asList($this$asList);
    }
}
