/*
 * Carries three strings, set once in the constructor and read directly through public final
 * fields; any of them may be null.
 */
package df;

/** Asks the open page to show a link box: the link's target, its label and its extra data. */
public class LinkEvent {
    public final String target;
    public final String label;
    public final String extra;

    public LinkEvent(String target, String label, String extra) {
        this.target = target;
        this.label = label;
        this.extra = extra;
    }
}
