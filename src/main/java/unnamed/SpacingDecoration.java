package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * The space, in pixels, left between the goods list's rows.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    /**
     * Stored as given, in pixels, with no range check.
     */
    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }
}
