package unnamed;

import android.text.TextUtils;

import bz.kuba.meiliqingdan.fragment.GalleryFragment;

/**
 * Sets the bitmap only while the holder still shows the same URL.
 */
@SuppressWarnings("all")
public final class GalleryImageCallback implements ImageLoader.ImageLoadListener {

    final GalleryFragment.GalleryAdapter adapter;

    final GalleryFragment.GalleryAdapter.ViewHolder holder;

    public GalleryImageCallback(GalleryFragment.GalleryAdapter adapter, GalleryFragment.GalleryAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(ImageLoader.ImageRequest imageRequest, boolean fromMem) {
        // Views are recycled, so a late response for an earlier URL must not overwrite the current
        // image; the tag is turned into a string, so a null tag compares as "null".
        if (TextUtils.equals(imageRequest.requestUrl, "" + holder.imgTopic.getTag())) {
            holder.imgTopic.setImageBitmap(imageRequest.bitmap);
        }
    }

    @Override
    public final void onImageError(ErrorInfo errorInfo) {
    }
}
