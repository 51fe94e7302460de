package bz.kuba.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host: the platform's TabActivity, whose tab host is the one in its layout.
 */
@Implements(TabActivity.class)
public class PlatformTabActivity extends ShadowActivityGroup {
}
