package unnamed;

import bz.kuba.meiliqingdan.fragment.GalleryFragment;

/**
 * Error listener for the gallery load; it calls only the fragment's getLabel accessor.
 */
@SuppressWarnings("all")
public final class GalleryErrorCallback implements NetworkResponse.ErrorListener {

    final GalleryFragment fragment;

    public GalleryErrorCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        GalleryFragment.getLabel(fragment);
    }
}
