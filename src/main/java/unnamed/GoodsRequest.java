/*
 * Volley request that GETs the goods-list endpoint with one query parameter, either "page" or
 * "key", and parses the body with JsonParser into the caller's class. Both public constructors
 * funnel into the private one, which builds the URL. Parsing runs in parseNetworkResponse, and the
 * result reaches the listener through deliverResponse. A body JsonParser cannot read becomes a
 * Volley ParseError, so it reaches the error listener rather than the success listener.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GET of a page of goods (by page index, or by search key), read into the given type.
 */
public final class GoodsRequest extends Request<Object> {

    private final Class<?> type;
    private final Response.Listener listener;

    public GoodsRequest(int page, Class<?> type, Response.Listener listener, Response.ErrorListener errorListener) {
        // The page is sent as its decimal text, e.g. page 3 becomes page=3.
        this("page", String.valueOf(page), type, listener, errorListener);
    }

    public GoodsRequest(String key, Class<?> type, Response.Listener listener, Response.ErrorListener errorListener) {
        this("key", key, type, listener, errorListener);
    }

    private GoodsRequest(String name, String value, Class<?> type, Response.Listener listener, Response.ErrorListener errorListener) {
        // The URL must be built inside the super call, since super has to come first; the map
        // holds exactly one entry.
        super(Method.GET, UrlBuilder.buildUrl("http://203.0.113.10/er_tao/goodsList.php", params(name, value)), errorListener);
        this.type = type;
        this.listener = listener;
    }

    private static Map<String, String> params(String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(name, value);
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever the response's charset header says. JsonParser
            // wraps JSON and reflection failures in IllegalArgumentException, which is why only
            // that is caught.
            Object result = new JsonParser().fromJson(new String(response.data, StandardCharsets.UTF_8), type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IllegalArgumentException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object result) {
        // The listener is a raw Response.Listener, so the result arrives as Object and the
        // receiver casts it.
        listener.onResponse(result);
    }
}
