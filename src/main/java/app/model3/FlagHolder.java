/*
 * Carries no fields; its type alone distinguishes it from other objects.
 */
package app.model3;

public class FlagHolder {
    public FlagHolder(boolean flag) {
    }
}
