/*
 * Extends Volley's StringRequest only to supply the form parameters; the reply reaches the
 * listener as a string.
 */
package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A Volley POST/GET request whose parameter map (the X-* fields built by ParamBuilder) is sent
 * as a form body. It is queued through BaseApplication.addRequest and can be cancelled by tag.
 */
public class ApiRequest extends StringRequest {
    private final Map<String, String> params;

    public ApiRequest(int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
