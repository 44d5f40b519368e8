/*
 * Mutable boolean holder whose public field callers can change directly.
 */
package app.musicplayer;

/** @noinspection ALL*/
public class BoolValue {
    public boolean enabled = true;
    public BoolValue(boolean _bool){
        enabled = _bool;
    }
}
