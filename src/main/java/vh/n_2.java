/*
 * Adds every element of an iterable to a collection and reports whether the collection changed.
 */
package vh;

import java.util.Collection;
import java.util.Iterator;

class n_2 {
    public static <T> boolean g(Collection<? super T> $this$addAll, Iterable<? extends T> elements) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$addAll, "$this$addAll");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
        boolean result;
        // Collection arguments go straight to addAll; other iterables are added one at a time.
        if (elements instanceof Collection) {
            result = $this$addAll.addAll((Collection)elements);
        } else {
            boolean changed = false;
            Iterator<? extends T> iterator = elements.iterator();

            while(iterator.hasNext()) {
                T element = iterator.next();
                if ($this$addAll.add(element)) {
                    // The result is true if any single add succeeded; adding [1, 2] to the set {1}
                    // gives false then true, so true.
                    changed = true;
                }
            }

            result = changed;
        }

        return result;
    }
}
