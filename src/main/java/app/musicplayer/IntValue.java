/*
 * Mutable int holder; the constructor value replaces the -1 default.
 */
package app.musicplayer;

public class IntValue {
    public int value = -1;

    public IntValue (int x){
        this.value = x;
    }
}
