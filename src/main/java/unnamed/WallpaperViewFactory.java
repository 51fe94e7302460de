/*
 * Builds each price view for the wallpaper fragment's ViewSwitcher from the
 * content_wallpaper_price layout.
 */
package unnamed;

import android.view.View;
import android.widget.ViewSwitcher;

import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.fragment.WallpaperFragment;

@SuppressWarnings("all")
public final class WallpaperViewFactory implements ViewSwitcher.ViewFactory {

    final WallpaperFragment fragment;

    public WallpaperViewFactory(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View makeView() {
        // attachToRoot is false because the switcher adds the view itself; the parent only
        // supplies the layout params.
        return fragment.activity.getLayoutInflater().inflate(R.layout.content_wallpaper_price, WallpaperFragment.getPriceSwitcher(fragment), false);
    }
}
