/*
 * Gives every reply hook a default body, so an implementation overrides only the hooks it needs.
 */
package app.parse;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Receives the reply of one server request: the raw (still encrypted) body together with the
 * request's parameter map, which ResponseParser.decryptResponse needs to rebuild the reply key.
 * Callers name the success method onResponse, onSuccess or onRequest; all three mean the same,
 * so each one hands on to the next and an implementation overrides whichever it uses.
 */
public interface ApiCallback {

    /**
     * Overriding onResponse alone breaks the chain, so onSuccess and onRequest then run only when
     * called directly.
     */
    default void onResponse(String response, Map<String, String> params) {
        onSuccess(response, params);
    }

    default void onSuccess(String response, Map<String, String> params) {
        onRequest(response, params);
    }

    default void onRequest(String response, Map<String, String> params) {
    }

    /**
     * Does nothing unless overridden; the checked exceptions let an override decode an error body.
     */
    default void onError(Throwable error) throws UnsupportedEncodingException, JSONException {
    }
}
