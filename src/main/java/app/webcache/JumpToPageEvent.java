package app.webcache;

/**
 * Holds one public string, which stays mutable after construction.
 */
public class JumpToPageEvent {
    public String value;

    public JumpToPageEvent(String value) {
        this.value = value;
    }
}
