package unnamed;

import java.io.File;

/**
 * Where the lock screen's images are kept: each topic's image in topicDir, and the one shown on
 * the lock screen.
 */
public final class ErtaoFiles {

    public static final String topicDir = new File(Config.configDir, "topics").getAbsolutePath();

    public static final String topicImageNameFormat = "%1$s.jpg";

    public static final File lockImageFile = new File(Config.configDir, "lock.jpg");

    static {
        // Runs on first use of the class, so creating topicDir is tried before any image path is
        // used.
        new File(topicDir).mkdirs();
    }
}
