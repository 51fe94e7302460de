/*
 * DialogFragment whose content and cancel listener are set by the caller.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A progress dialog showing the given view; cancelling it (Back) tells the cancel listener.
 */
public final class ProgressDialogFragment extends DialogFragment {

    /**
     * Set after newInstance and before showing. They are kept in no arguments, so a recreated
     * fragment has them null.
     */
    public View contentView;
    public DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned as is; a null contentView gives a dialog with no content.
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The super call keeps DialogFragment's own cancel handling; the listener is optional.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
