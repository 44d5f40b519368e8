/*
 * Immutable box around a single boolean, fixed when constructed.
 */
package app.model5;

public class FinalFlagBox {

    public final boolean flag;

    public FinalFlagBox(boolean b) {
        super();
        flag = b;
    }
}
