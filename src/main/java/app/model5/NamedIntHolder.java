/*
 * Mutable name and int value, taken from the constructor's second and third arguments.
 */
package app.model5;

public class NamedIntHolder {

    public String name;
    public int value;

    public NamedIntHolder(String s, String n, int flag) {
        super();
        name = n;
        value = flag;
    }
}
