package unnamed;

import com.android.volley.RequestQueue;

/**
 * Objects shared by the whole app: the request queue every network call goes through.
 */
public final class AppComponent {

    public final RequestQueue requestQueue;

    AppComponent(RequestQueue requestQueue) {
        // The one queue passed in is shared by every network call.
        this.requestQueue = requestQueue;
    }
}
