package bz.kuba.host;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host: as on the platform, binding to a service that no installed package holds fails, and no
 * connection is made.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PlatformContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Only intents naming a component or package are checked; other intents go to
        // Robolectric's default behaviour.
        if ((intent.getComponent() != null || intent.getPackage() != null)
                && RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) {
            // No installed package holds the service: binding fails and the connection is never
            // called.
            return false;
        }
        return super.bindService(intent, connection, flags);
    }
}
