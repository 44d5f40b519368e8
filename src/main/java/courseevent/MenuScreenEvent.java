/*
 * Carries only the position to click, in a public field.
 */
package courseevent;

/**
 * Asks the class-hour menu to click the item at the given position.
 */
public class MenuScreenEvent {
    public int position;

    public MenuScreenEvent(int position) {
        this.position = position;
    }
}
