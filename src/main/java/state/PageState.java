/*
 * An eagerly created singleton holding one int. The value lives only in the static instance, so it
 * is 0 again whenever the process starts fresh.
 */
package state;

/**
 * The tab last selected on the electronic textbook detail pager, kept app-wide so a rebuilt pager
 * reopens on the same tab.
 */
public class PageState {
    private static final PageState INSTANCE = new PageState();
    private int position;

    public static PageState getInstance() {
        return INSTANCE;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
