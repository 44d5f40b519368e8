/*
 * Holds one JSON object in a public, mutable field.
 */
package audio;

import org.json.JSONObject;

public class JsonWrapper {
    public JSONObject json;
    public JsonWrapper(JSONObject json) {
        this.json = json;
    }
}
