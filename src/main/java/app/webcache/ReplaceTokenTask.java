package app.webcache;

/**
 * Holds only a public string, and this class performs no work.
 */
public class ReplaceTokenTask {
    public String value;

    public ReplaceTokenTask(String value) {
        this.value = value;
    }
}
