/*
 * Mutable holder for a single boolean value, set by the constructor.
 */
package app.model5;

public class BoolFlag {

    public boolean flag;

    public BoolFlag(boolean b) {
        super();
        flag = b;
    }
}
