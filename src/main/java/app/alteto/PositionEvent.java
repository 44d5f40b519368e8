/*
 * Carries a position; MetronomeCarouselAdapter posts it through EventBus on each tap.
 */
package app.alteto;

public class PositionEvent {

    public int position = 0;

    public PositionEvent(int position) {
        this.position = position;
    }
}
