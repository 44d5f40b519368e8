/*
 * Mutable boolean holder; a null Boolean argument throws NullPointerException when unboxed.
 */
package app.model5;

public class BoolField {

    public boolean flag;

    public BoolField(Boolean b) {
        super();
        flag = b;
    }
}
