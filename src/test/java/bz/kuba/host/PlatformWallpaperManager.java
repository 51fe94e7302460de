package bz.kuba.host;

import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host: the device's wallpaper service, whose wallpaper is a plain dark colour. (Robolectric's own
 * stand-in does not load on this SDK.)
 */
@Implements(WallpaperManager.class)
public class PlatformWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        // Opaque (alpha 0xFF). A ColorDrawable, not a BitmapDrawable, so there is no bitmap to
        // read from it.
        return new ColorDrawable(0xFF263238);
    }
}
