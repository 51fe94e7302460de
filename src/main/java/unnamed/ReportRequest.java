package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a report URL, run on the reporting thread; the answer is read and dropped, and a
 * failure is ignored.
 */
public final class ReportRequest implements Runnable {

    final String url;

    public ReportRequest(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            // Any failure from here on, a malformed URL included, lands in the empty catch below;
            // nothing is retried or reported.
            connection = (HttpURLConnection) new URL(ComponentFactory.rewriteUrl(url)).openConnection();
            // Connecting and each read are bounded to 10 s, so a silent server cannot hold the
            // reporting thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // drain the answer
            }
            in.close();
        } catch (Exception ignored) {
        } finally {
            // In finally, so the connection is released when the request fails too.
            if (connection != null)
                connection.disconnect();
        }
    }
}
