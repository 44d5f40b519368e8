package app.webcache;

/**
 * Holds one public string value, which can be null and is not checked.
 */
public class IpInfoEvent {
    public String value;

    public IpInfoEvent(String value) {
        this.value = value;
    }
}
