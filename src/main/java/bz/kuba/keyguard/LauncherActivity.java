/*
 * Declares an activity that adds nothing to the platform Activity class.
 */
package bz.kuba.keyguard;

import android.app.Activity;

public class LauncherActivity extends Activity {

}
