/*
 * Callback taking one boolean, the enabled state that CallbackRegistry.dispatch forwards.
 */
package app.callback;

public interface ToggleListener {
    void onToggled(boolean enabled);
}
