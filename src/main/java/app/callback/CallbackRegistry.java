/*
 * Keeps one ToggleListener per integer id in a SparseArray, so registering an id again replaces
 * its listener; dispatch passes the enabled flag to that id's listener and ignores unknown ids.
 */
package app.callback;

import android.util.SparseArray;

public class CallbackRegistry {
    private final SparseArray<ToggleListener> callbacks = new SparseArray<>();

    public void dispatch(int id, boolean enabled) {
        ToggleListener listener = callbacks.get(id);
        if (listener != null) {
            listener.onToggled(enabled);
        }
    }

    public void clear() {
        callbacks.clear();
    }

    public void register(int id, ToggleListener listener) {
        callbacks.put(id, listener);
    }

    public void unregister(int id) {
        callbacks.remove(id);
    }
}
