/*
 * Class without fields; only a constructor taking a boolean is declared.
 */
package app.model5;

public class FlagCtor {
    public FlagCtor(boolean b) {}
}
