/*
 * Mutable wrapper for one primitive boolean, assigned in the constructor.
 */
package app.model5;

public class BoolWrapper {

    public boolean flag;

    public BoolWrapper(boolean b) {
        super();
        flag = b;
    }
}
