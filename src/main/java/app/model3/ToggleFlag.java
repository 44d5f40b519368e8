/*
 * Holds no state, so instances are told apart only by identity.
 */
package app.model3;

public class ToggleFlag {
    public ToggleFlag(boolean flag) {
    }
}
