/*
 * Cancel callback for the item page's progress dialog: it finishes the hosting activity, so
 * backing out of loading closes the item screen.
 */
package unnamed;

import android.content.DialogInterface;

import bz.kuba.ertao.fragment.ErtaoItemFragment;

/**
 * Cancelling the page's progress dialog leaves the page.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final ErtaoItemFragment fragment;

    public ProgressCancelListener(ErtaoItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.activity.finish();
    }
}
