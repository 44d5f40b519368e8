/*
 * Immutable holder of one enabled flag; the constructor always overwrites the false default.
 */
package app.model3;

public class EnabledHolder {
    private boolean enabled = false;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
