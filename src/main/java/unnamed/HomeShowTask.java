/*
 * Runnable that swaps the home fragment's content image for its web view, reached through the
 * JsBridge's fragment: the image goes GONE and the web view becomes visible.
 */
package unnamed;

import android.view.View;

import bz.kuba.meiliqingdan.fragment.HomeFragment;

@SuppressWarnings("all")
public final class HomeShowTask implements Runnable {

    final HomeFragment.JsBridge holder;

    public HomeShowTask(HomeFragment.JsBridge holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        HomeFragment.getContentImage(holder.fragment).setVisibility(View.GONE);
        HomeFragment.getWebView(holder.fragment).setVisibility(View.VISIBLE);
    }
}
