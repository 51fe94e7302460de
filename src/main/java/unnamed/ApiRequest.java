package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * GET of one of the content server's JSON answers, delivered as a JSONObject.
 */
public final class ApiRequest extends JsonObjectRequest {

    /**
     * The last argument has no effect.
     */
    public ApiRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, byte unused) {
        // A null body is sent, as fits a GET.
        super(Method.GET, url, null, listener, errorListener);
    }
}
