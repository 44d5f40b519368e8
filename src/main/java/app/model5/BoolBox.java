/*
 * Mutable holder for one boolean, set by the constructor.
 */
package app.model5;

public class BoolBox {

    public boolean flag;

    public BoolBox(boolean b) {
        super();
        flag = b;
    }
}
