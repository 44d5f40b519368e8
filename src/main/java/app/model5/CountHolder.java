/*
 * Mutable holder for one int count, set by the constructor.
 */
package app.model5;

public class CountHolder {

    public int count;

    public CountHolder(int i) {
        super();
        count = i;
    }
}
