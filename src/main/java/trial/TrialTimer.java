/*
 * A process-wide singleton holding a running flag and a start time taken from elapsedRealtime.
 * Nothing accumulates inside it: each start begins again from zero, so the caller must add every
 * pause result to its own total.
 */
package trial;

import android.os.SystemClock;

/**
 * Counts the seconds a user spends in a paid word book during its trial. TrialManager starts it
 * when a trial may go on, reads the seconds so far, and pauses it when the user leaves the book;
 * the seconds are then added to the user's stored trial time.
 */
public class TrialTimer {

    private static TrialTimer instance;

    private boolean running;
    private long startedAt;

    public static synchronized TrialTimer getInstance() {
        if (instance == null) {
            instance = new TrialTimer();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts counting from now. */
    public void start() {
        running = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Seconds counted since start(), or 0 when not running. */
    public int getElapsedSeconds() {
        if (!running) return 0;
        // Truncates to whole seconds; e.g. 2999 ms gives 2.
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    /** Stops counting and returns the seconds counted since start(). */
    public int pause() {
        // Read before clearing the flag, because getElapsedSeconds returns 0 once stopped; a
        // second pause therefore returns 0.
        int seconds = getElapsedSeconds();
        running = false;
        return seconds;
    }
}
