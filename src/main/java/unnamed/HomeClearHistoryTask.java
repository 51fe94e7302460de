/*
 * Runnable that clears the back history of the home fragment's web view.
 */
package unnamed;

import bz.kuba.meiliqingdan.fragment.HomeFragment;

@SuppressWarnings("all")
public final class HomeClearHistoryTask implements Runnable {

    final HomeFragment fragment;

    public HomeClearHistoryTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A NullPointerException from this call is caught, so the task ends without throwing; the
        // catch only calls getHomeUrl.
        try {
            HomeFragment.getWebView(fragment).clearHistory();
        } catch (NullPointerException ignored) {
            HomeFragment.getHomeUrl(fragment);
        }
    }
}
