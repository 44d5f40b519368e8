/*
 * Subscribers must check kinds for null before iterating, because a failed request is signalled by
 * null.
 */
package event;

import java.util.List;
import library.KindsGroup;

/** The kinds (categories) of a page were loaded; null when the request failed. */
public class KindListEvent {
    public List<KindsGroup> kinds;

    public KindListEvent(List<KindsGroup> kinds) {
        this.kinds = kinds;
    }
}
