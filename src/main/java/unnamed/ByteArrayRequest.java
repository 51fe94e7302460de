package unnamed;

/**
 * A request whose parsed result is the raw response body. Cache headers are taken from the
 * response.
 */
public final class ByteArrayRequest extends Request<byte[]> {
    private final NetworkResponse.Listener<byte[]> listener;

    /**
     * The listener may be null, in which case responses are parsed but discarded.
     */
    public ByteArrayRequest(String url, NetworkResponse.Listener listener, NetworkResponse.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected final void deliverResponse(byte[] bytes) {
        if (listener != null)
            listener.onResponse(bytes);
    }

    @Override
    protected final NetworkResponse parseNetworkResponse(NetworkResponseData responseData) {
        return NetworkResponse.success(responseData.data, HttpHeaderParser.parseCacheHeaders(responseData));
    }
}
