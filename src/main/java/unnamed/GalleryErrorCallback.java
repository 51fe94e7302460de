/*
 * Error listener for a gallery request.
 */
package unnamed;

import bz.kuba.meiliqingdan.fragment.GalleryFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

@SuppressWarnings("all")
public final class GalleryErrorCallback implements Response.ErrorListener {

    final GalleryFragment fragment;

    public GalleryErrorCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError errorInfo) {
        // The VolleyError is not read; the only step is this call with the stored fragment.
        GalleryFragment.getLabel(fragment);
    }
}
