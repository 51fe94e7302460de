/*
 * Runnable that hides the web fragment's loading image with GONE and shows its web view, reached
 * through the JsBridge's fragment.
 */
package unnamed;

import android.view.View;

import bz.kuba.meiliqingdan.fragment.WebFragment;

@SuppressWarnings("all")
public final class WebShowTask implements Runnable {

    final WebFragment.JsBridge holder;

    public WebShowTask(WebFragment.JsBridge holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        WebFragment.getLoadingImage(holder.fragment).setVisibility(View.GONE);
        WebFragment.getWebView(holder.fragment).setVisibility(View.VISIBLE);
    }
}
