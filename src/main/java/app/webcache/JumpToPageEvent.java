/*
 * Carries a JSON text string in one public field, unparsed here.
 */
package app.webcache;

public class JumpToPageEvent {
    public String json;

    public JumpToPageEvent(String json) {
        this.json = json;
    }
}
