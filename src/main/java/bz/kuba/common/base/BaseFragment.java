/*
 * Fragment base that, while attached, treats its host activity as a FragmentListener if the
 * activity implements that interface. Subclasses call notifyListener to send a bundle to that
 * activity, tagged with the fragment's class name and a reason code. The listener is set in
 * onAttach and cleared in onDetach.
 */
package bz.kuba.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.AppFragment;

public class BaseFragment extends AppFragment {

    public final String className = getClass().getSimpleName();

    private BaseFragment.FragmentListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement FragmentListener, the cast fails silently and
            // listener stays null, so notifyListener returns null.
            listener = (BaseFragment.FragmentListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public final void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public final void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

    public void onInitArguments(Bundle arguments) {
    }

    /**
     * The caller's bundle is changed in place, and any existing "fragment" and "reason" keys are
     * overwritten; for example, notifyListener(2, null) from SearchFragment sends {fragment:
     * "SearchFragment", reason: 2}.
     */
    public final Bundle notifyListener(int reason, Bundle data) {
        if (listener != null) {
            if (data == null) {
                data = new Bundle();
            }
            data.putString("fragment", className);
            data.putInt("reason", reason);
            return listener.onNotify(data);
        } else {
            return null;
        }
    }

    public interface FragmentListener {

        Bundle onNotify(Bundle data);
    }
}
