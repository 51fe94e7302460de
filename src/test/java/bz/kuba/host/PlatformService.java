package bz.kuba.host;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Host: as on the platform, startForeground with id 0 does not make the service a foreground one.
 */
@Implements(Service.class)
public class PlatformService extends ShadowService {

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0) {
            super.startForeground(id, notification);
        }
    }
}
