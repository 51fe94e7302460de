package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The app's resources, which can also read a string resource as a long.
 */
public final class AppResources extends Resources {

    public AppResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * Parses the string resource as a decimal long; it throws when the text is not a number.
     */
    public final long getLong(int id) throws NotFoundException {
        // Surrounding whitespace is dropped first, so " 42 " reads as 42. An empty or non-numeric
        // string throws NumberFormatException.
        return Long.parseLong(getString(id).trim());
    }
}
