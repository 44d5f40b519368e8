/*
 * Immutable holder for one boolean, fixed at construction.
 */
package app.model5;

public class FinalFlag {

    public final boolean flag;

    public FinalFlag(boolean b) {
        super();
        flag = b;
    }
}
