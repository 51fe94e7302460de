package bz.kuba.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host: the platform's own TabHost (tab views, content, current tab) in place of Robolectric's
 * recording stand-in.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    /** The platform's TabSpec in place of Robolectric's. */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }
}
