/*
 * Volley error callback that ignores the error's details and has the list fragment show its retry
 * state.
 */
package unnamed;

import bz.kuba.ertao.fragment.ErtaoListFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed goods request: the list offers to retry.
 */
public final class KeyErrorListener implements Response.ErrorListener {

    final ErtaoListFragment fragment;

    public KeyErrorListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts, HTTP errors and parse errors all end here alike.
        ErtaoListFragment.showRetry(fragment);
    }
}
