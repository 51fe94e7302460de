/*
 * Volley request whose result is the raw response body, unparsed. parseNetworkResponse wraps the
 * bytes with a cache entry built from the response headers, and Volley later passes that result to
 * deliverResponse.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public final class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public ByteArrayRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected final void deliverResponse(byte[] bytes) {
        // With a null listener delivery does nothing; errors still go to the error listener handed
        // to the superclass.
        if (listener != null)
            listener.onResponse(bytes);
    }

    @Override
    protected final Response<byte[]> parseNetworkResponse(NetworkResponse responseData) {
        return Response.success(responseData.data, HttpHeaderParser.parseCacheHeaders(responseData));
    }
}
