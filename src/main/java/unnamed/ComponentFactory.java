package unnamed;

import android.text.TextUtils;

import bz.kuba.common.CommonApp;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Builds the app's shared component. The setting "bz.kuba.content.server" (a system property,
 * e.g. http://127.0.0.1:8080) sends every request for the content server's fixed addresses to
 * that server instead; unset, URLs stay as written.
 */
public final class ComponentFactory {

    static final String[] SERVER_ADDRESSES = {"http://203.0.113.10", "http://static.example", "http://cdn.example"};

    public static AppComponent create(CommonApp app) {
        return new AppComponent(Volley.newRequestQueue(app, new HurlStack(new ServerRewriter())));
    }

    /**
     * The URL to call for a URL the code names.
     */
    static String rewriteUrl(String originalUrl) {
        // Read on every call, so a changed property applies to the next request.
        String server = System.getProperty("bz.kuba.content.server");
        if (!TextUtils.isEmpty(server)) {
            for (String address : SERVER_ADDRESSES) {
                if (originalUrl.startsWith(address + "/")) {
                    return server + originalUrl.substring(address.length());
                }
            }
        }
        return originalUrl;
    }

    static final class ServerRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            return ComponentFactory.rewriteUrl(originalUrl);
        }
    }
}
