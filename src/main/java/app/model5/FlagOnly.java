/*
 * Mutable boolean holder created empty; flag stays false until assigned.
 */
package app.model5;

public class FlagOnly {

    public boolean flag;

    public FlagOnly() {
    }
}
