/*
 * Shows a tab's page in a WebView behind a placeholder image. The address is built once in
 * onCreate from the arguments and loaded in onViewCreated. The page calls JsBridge from the
 * WebView's own thread. The bridge therefore posts tasks to the fragment's handler, which runs
 * them on the thread that built the fragment. Those task classes reach the private views and URL
 * through the static getters at the end.
 */
package bz.kuba.meiliqingdan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

import unnamed.HomeClearHistoryTask;
import unnamed.HomeShowTask;
import unnamed.UrlBuilder;

/**
 * A home tab: the page named by the tab's "data_tab_link", behind a placeholder image until the
 * page asks to be shown. Back goes back in the page's history first.
 */
public class HomeFragment extends BaseFragment implements View.OnKeyListener {

    private WebView webView;
    private ImageView contentImage;
    private String homeUrl;
    /**
     * Bound to the looper of the thread that constructs the fragment; every bridge call is posted
     * through it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding "data_tab_link"; without arguments getArguments returns null and
        // this line throws.
        homeUrl = UrlBuilder.buildUrl(getArguments().getString("data_tab_link"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentImage = (ImageView) view.findViewById(R.id.img_content);
        webView = (WebView) view.findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see this object under the name "JsBridge" and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setOnKeyListener(this);
        webView.loadUrl(homeUrl);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // While history exists, back is consumed on both key down and key up. goBack runs only on
        // up, so one press steps back exactly once. With no history it returns false and the host
        // handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * What the page can ask of the app.
     */
    public static final class JsBridge {
        public final HomeFragment fragment;

        JsBridge(HomeFragment fragment) {
            this.fragment = fragment;
        }

        /** The page is ready: it replaces the placeholder. */
        @JavascriptInterface
        public void show() {
            // The task gets the bridge rather than the fragment and reaches the fragment through
            // the bridge's public field.
            fragment.handler.post(new HomeShowTask(this));
        }

        @JavascriptInterface
        public void clearHistory() {
            fragment.handler.post(new HomeClearHistoryTask(fragment));
        }
    }

    /**
     * Static accessors for the posted task classes, which cannot see the private fields.
     */
    public static WebView getWebView(HomeFragment fragment) {
        return fragment.webView;
    }

    public static String getHomeUrl(HomeFragment fragment) {
        return fragment.homeUrl;
    }

    public static View getContentImage(HomeFragment fragment) {
        return fragment.contentImage;
    }
}
