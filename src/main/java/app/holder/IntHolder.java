package app.holder;

/**
 * Mutable integer holder.
 */
public class IntHolder {
    /**
     * Starts at zero, since no constructor sets it otherwise.
     */
    public int count;
}
