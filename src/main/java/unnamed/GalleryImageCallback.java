/*
 * Image listener that puts a loaded bitmap into a gallery view holder only if that holder still
 * shows the requested URL.
 */
package unnamed;

import android.text.TextUtils;

import bz.kuba.meiliqingdan.fragment.GalleryFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

@SuppressWarnings("all")
public final class GalleryImageCallback implements ImageLoader.ImageListener {

    final GalleryFragment.GalleryAdapter adapter;

    final GalleryFragment.GalleryAdapter.ViewHolder holder;

    public GalleryImageCallback(GalleryFragment.GalleryAdapter adapter, GalleryFragment.GalleryAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer imageRequest, boolean fromMem) {
        // The tag holds the URL the holder last asked for: if the holder is reused for URL B, a
        // late response for URL A fails this check and is dropped. A null tag becomes the text
        // null.
        if (TextUtils.equals(imageRequest.getRequestUrl(), "" + holder.imgTopic.getTag())) {
            holder.imgTopic.setImageBitmap(imageRequest.getBitmap());
        }
    }

    /**
     * Failures leave the image view unchanged.
     */
    @Override
    public final void onErrorResponse(VolleyError errorInfo) {
    }
}
