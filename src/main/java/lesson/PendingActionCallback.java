/*
 * setPending stores or cancels the deferred tap, isPending reports it, and consumePending replays
 * it after loading.
 */
package lesson;

/**
 * An adapter that keeps one item activation waiting until its data is in, and replays it then.
 */
public interface PendingActionCallback {
    /** Dispatches the waiting activation, if any; returns whether one was waiting. */
    boolean consumePending();

    void setPending(boolean pending, int position);

    boolean isPending();
}
