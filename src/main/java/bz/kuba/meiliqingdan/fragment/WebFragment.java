/*
 * Shows one link in a WebView behind a loading image, with a progress bar while the page loads. A
 * link can arrive before the view exists. onInitArguments then only stores it in currentLink, and
 * onViewCreated loads it once the WebView is built. A WebChromeClient drives the bar and passes
 * each page title to the listener as reasonTitleChange. Page calls on JsBridge, and the history
 * clearing after loadUrl, are posted to the handler so they run on the fragment's thread.
 */
package bz.kuba.meiliqingdan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

import unnamed.AppConstants;
import unnamed.WebClearHistoryTask;
import unnamed.WebShowTask;

/**
 * A web page: the link handed in as "data_web_link", behind a loading image until the page asks to
 * be shown, with a progress bar while it loads. The page's title goes to the host. Back goes back
 * in the page's history first.
 */
public class WebFragment extends BaseFragment implements KeyEvent.Callback {

    private WebView webView;
    private ImageView loadingImage;
    private ProgressBar progressBar;
    private String currentLink;
    private final Handler handler = new Handler();

    @Override
    public void onInitArguments(Bundle arguments) {
        // A missing or empty link is ignored, keeping whatever link was stored before.
        String link = arguments.getString("data_web_link");
        if (!TextUtils.isEmpty(link)) {
            currentLink = link;
            // Null before onViewCreated; the stored link is loaded there instead.
            if (webView != null) {
                webView.loadUrl(link);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingImage = (ImageView) view.findViewById(R.id.img_content);
        progressBar = (ProgressBar) view.findViewById(R.id.pgb_loading);
        webView = (WebView) view.findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while progress is below 100. For example, 45 shows the bar at 45
                // and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title goes to the host under "activity_title".
                Bundle data = new Bundle();
                data.putString("activity_title", title);
                notifyListener(AppConstants.reasonTitleChange, data);
            }
        });
        // Null when no link reached onInitArguments before the view was created; the WebView then
        // stays empty.
        if (currentLink != null) {
            webView.loadUrl(currentLink);
        }
    }

    /**
     * Opens the link as a new page: the history before it is dropped.
     */
    public final void loadUrl(String url) {
        // Unlike onInitArguments, this requires the view to exist, since webView is used without a
        // null check.
        currentLink = url;
        webView.loadUrl(url);
        // The clear task is posted rather than run now, so it runs on a later turn of the looper,
        // after loadUrl has started the new load.
        handler.post(new WebClearHistoryTask(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events may come before the view exists, hence the null check. Without history, false
        // lets the host handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The remaining key callbacks report the event as unhandled.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /**
     * What the page can ask of the app.
     */
    public static final class JsBridge {
        /**
         * Public so the posted tasks can reach the fragment from the bridge they receive.
         */
        public final WebFragment fragment;

        JsBridge(WebFragment fragment) {
            this.fragment = fragment;
        }

        /** The page is ready: it replaces the loading image. */
        @JavascriptInterface
        public void show() {
            fragment.handler.post(new WebShowTask(this));
        }

        @JavascriptInterface
        public void clearHistory() {
            fragment.handler.post(new WebClearHistoryTask(fragment));
        }
    }

    /**
     * Static accessors for the posted task classes, which cannot see the private fields.
     */
    public static WebView getWebView(WebFragment fragment) {
        return fragment.webView;
    }

    public static String getCurrentLink(WebFragment fragment) {
        return fragment.currentLink;
    }

    public static View getLoadingImage(WebFragment fragment) {
        return fragment.loadingImage;
    }
}
