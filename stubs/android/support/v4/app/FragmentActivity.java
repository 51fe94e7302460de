package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentActivity: the platform's Activity hosts the
 * fragments, and the support manager is the platform's FragmentManager.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Returns the platform manager, while the support class returns its own FragmentManager
        // type.
        return getFragmentManager();
    }
}
