package unnamed;

/**
 * Runs after the startup request has been sent; the request's answer carries nothing to act on.
 */
public final class StartupLoaderCallback implements Runnable {

    final StartupLoader loader;

    public StartupLoaderCallback(StartupLoader loader) {
        this.loader = loader;
    }

    /**
     * Empty: nothing is done once the startup request has been sent.
     */
    @Override
    public final void run() {
    }
}
