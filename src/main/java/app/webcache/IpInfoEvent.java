/*
 * Carries one organisation name string in a public, mutable field.
 */
package app.webcache;

public class IpInfoEvent {
    public String orgName;

    public IpInfoEvent(String orgName) {
        this.orgName = orgName;
    }
}
