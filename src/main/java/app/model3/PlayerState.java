/*
 * Immutable snapshot of a player's mode, position, title, total, visibility and playing flag, all
 * set by one constructor.
 */
package app.model3;

public class PlayerState {
    /**
     * The only constructor replaces these defaults, so they never show on a constructed instance.
     */
    private int mode = 1;
    private int position = 0;
    private String title = "";
    private int total = 1;

    private boolean visible = true;
    private boolean playing = false;

    // the fourth argument is not stored
    public PlayerState(int mode, int position, String title, int unused, int total, boolean visible, boolean playing) {
        // Both booleans come last, visible before playing; passing them swapped compiles and
        // inverts the state.
        this.mode = mode;
        this.position = position;
        this.title = title;
        this.total = total;
        this.playing = playing;
        this.visible = visible;
    }

    public int getMode() {
        return mode;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }
}
