/*
 * Copies each title the item's web page reports onto the hosting activity's title.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bz.kuba.ertao.fragment.ErtaoItemFragment;

/**
 * The item page's title becomes its screen's title.
 */
public final class ItemChromeClient extends WebChromeClient {

    final ErtaoItemFragment fragment;

    public ItemChromeClient(ErtaoItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // While the fragment's activity field is null, the title is dropped.
        if (fragment.activity != null) {
            fragment.activity.setTitle(title);
        }
    }
}
