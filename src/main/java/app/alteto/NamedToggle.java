/*
 * Holds a name together with whether it is currently selected.
 */
package app.alteto;

public class NamedToggle {
    public String name;
    public boolean selected;

    public NamedToggle(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
