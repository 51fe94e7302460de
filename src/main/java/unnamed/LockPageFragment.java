/*
 * Fragment showing one image: the lock image file when it exists, otherwise the common background
 * drawable, chosen again each time the fragment starts.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bz.kuba.common.base.BaseFragment;

/**
 * The lock page: the lock image, or the plain background while there is none.
 */
public final class LockPageFragment extends BaseFragment {

    private ImageView image;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lock_page, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onStart relies on this field, so the view must be created before the fragment starts.
        image = (ImageView) view.findViewById(R.id.img_background);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // With the same URI as before, setImageURI may skip re-reading the file; clearing first
        // makes a lock image replaced on disk load anew.
        image.setImageDrawable(null);
        // Existence is checked at every start, so an image added or removed while the fragment was
        // stopped is picked up.
        if (ErtaoFiles.lockImageFile.exists()) {
            image.setImageURI(Uri.fromFile(ErtaoFiles.lockImageFile));
        } else {
            image.setImageResource(R.drawable.common_activity_background);
        }
    }
}
