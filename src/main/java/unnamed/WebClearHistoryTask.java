/*
 * Runnable that clears the back history of the web fragment's web view.
 */
package unnamed;

import bz.kuba.meiliqingdan.fragment.WebFragment;

@SuppressWarnings("all")
public final class WebClearHistoryTask implements Runnable {

    final WebFragment fragment;

    public WebClearHistoryTask(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A NullPointerException here is caught and only getCurrentLink is called, so the task
        // does not throw it.
        try {
            WebFragment.getWebView(fragment).clearHistory();
        } catch (NullPointerException ignored) {
            WebFragment.getCurrentLink(fragment);
        }
    }
}
