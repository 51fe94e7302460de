package unnamed;

/**
 * One call of a request URL on the reporting thread: b() sends it, a(callback) sends it and then
 * runs the callback on the same thread.
 */
public final class pb {

    private final String url;

    private pb(String url) {
        this.url = url;
    }

    public static pb a(String url) {
        return new pb(url);
    }

    public void b() {
        ReportSender.ReporterThread.post(new ReportRequest(url));
    }

    public void a(Runnable callback) {
        b();
        ReportSender.ReporterThread.post(callback);
    }
}
