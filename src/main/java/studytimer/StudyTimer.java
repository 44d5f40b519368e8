/*
 * A process-wide singleton driven on the main looper. start records the start time and posts the
 * tick runnable; each tick notifies the listeners and then reposts itself; stop clears the flag
 * and removes any pending tick. setDuration reschedules at once while running. Elapsed time comes
 * from elapsedRealtime, so it is not changed by wall-clock adjustments.
 */
package studytimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the study time of a live/replay lesson. While running it calls its listeners every
 * duration seconds with the seconds studied so far, so the screen can report the study time.
 */
public class StudyTimer {
    public interface TimerListener {
        void onTick(int seconds);
    }

    private static StudyTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TimerListener> listeners = new ArrayList<>();
    private boolean running;
    private long startedAt;
    private int durationSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already dequeued after stop() does nothing and does not repost.
            if (!running) return;
            int seconds = getStudyTime();
            // Iterates a copy, so a listener may add or remove listeners inside onTick without a
            // ConcurrentModificationException.
            for (TimerListener listener : new ArrayList<>(listeners)) {
                listener.onTick(seconds);
            }
            schedule();
        }
    };

    public static synchronized StudyTimer getInstance() {
        if (instance == null) {
            instance = new StudyTimer();
        }
        return instance;
    }

    public void addListener(TimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A screen that ends (LiveActivity.onDestroy) leaves the listeners, so it gets no more ticks. */
    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        schedule();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Interval between two ticks, in seconds. */
    public void setDuration(int seconds) {
        durationSeconds = seconds;
        if (running) schedule();
    }

    /** Seconds studied since start(). */
    public int getStudyTime() {
        // startedAt stays 0 until the first start(). stop() leaves it as it is, so afterwards this
        // still counts from the last start.
        if (startedAt == 0) return 0;
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    private void schedule() {
        // Removing first keeps at most one tick pending, so calling start twice or changing the
        // duration while running never doubles the rate.
        handler.removeCallbacks(tick);
        // With no positive duration nothing is posted until setDuration gives one. E.g. a duration
        // of 30 posts the next tick 30000 ms later.
        if (running && durationSeconds > 0) {
            handler.postDelayed(tick, durationSeconds * 1000L);
        }
    }
}
