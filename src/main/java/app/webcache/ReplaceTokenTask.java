/*
 * Holds one token string in a public field set by the constructor.
 */
package app.webcache;

public class ReplaceTokenTask {
    public String token;

    public ReplaceTokenTask(String token) {
        this.token = token;
    }
}
