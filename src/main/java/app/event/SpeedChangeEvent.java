/*
 * Carries the new speed in a final field set once.
 */
package app.event;

/** Posted on EventBus when the playback speed changes. */
public class SpeedChangeEvent {
    public final float speed;

    public SpeedChangeEvent(float speed) {
        this.speed = speed;
    }
}
