/*
 * Writes uncaught exceptions to a text file under Config.crashDir, then passes them on to whatever
 * default handler was installed before. install() creates the single instance, and the constructor
 * does the registration.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static void install() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null)
                    instance = new CrashHandler();
            }
        }
    }

    /**
     * The previous handler must be read before this one replaces it; otherwise the chain would
     * point back at this handler.
     */
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The name holds local time down to the second. Two crashes in the same second therefore
        // write to the same file, and the later one replaces the earlier.
        String fileName = String.format("crash_%1$tY%1$tm%1$td%1$tH%1$tM%1$tS.txt", System.currentTimeMillis());
        File file = new File(Config.crashDir, fileName);
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
            Throwable e = ex;
            while (e != null) {
                e.printStackTrace(writer);
                e = e.getCause();
            }
        } catch (Throwable e) {
        } finally {
            // writer is still null if the file could not be opened; the exception this causes is
            // swallowed here.
            try {
                writer.close();
            } catch (Throwable e) {
            }
        }

        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
