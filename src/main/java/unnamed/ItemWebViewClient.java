/*
 * WebView client for the item page: it keeps link navigation inside the WebView and, once a page
 * finishes, marks it loaded and closes the progress dialog.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import bz.kuba.ertao.fragment.ErtaoItemFragment;

/**
 * Links open in the item's page; a finished page closes the progress dialog.
 */
public final class ItemWebViewClient extends WebViewClient {

    final ErtaoItemFragment fragment;

    public ItemWebViewClient(ErtaoItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this WebView load the link itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ErtaoItemFragment.setPageLoaded(fragment, true);
        // getDialog is null when the dialog fragment has no dialog created.
        // dismissAllowingStateLoss avoids the exception a plain dismiss raises after state is
        // saved.
        if (fragment.dialog.getDialog() != null) {
            fragment.dialog.dismissAllowingStateLoss();
        }
    }
}
