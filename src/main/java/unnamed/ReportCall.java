package unnamed;

/**
 * One call of a request URL on the reporting thread: send() sends it, send(callback) sends it and
 * then runs the callback on the same thread.
 */
public final class ReportCall {

    private final String url;

    private ReportCall(String url) {
        this.url = url;
    }

    public static ReportCall of(String url) {
        return new ReportCall(url);
    }

    public void send() {
        ReportSender.ReporterThread.post(new ReportRequest(url));
    }

    /**
     * The callback is posted right after the request, to the same reporting thread, so it queues
     * behind the request there.
     */
    public void send(Runnable callback) {
        send();
        ReportSender.ReporterThread.post(callback);
    }
}
