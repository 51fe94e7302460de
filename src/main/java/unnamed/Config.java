/*
 * Process-wide settings resolved once, when the class loads: the package name, storage folders, a
 * report URL and two counters. The folder base name and the URLs can be overridden by string
 * resources. Field initializers run top to bottom, so packageName is set before getConfigString
 * reads it. The static block that creates the folders runs after every field is assigned.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Environment;

import bz.kuba.common.CommonApp;

import java.io.File;

public class Config {
    public static final String packageName = CommonApp.getInstance().getPackageName();
    public static final File externalStorage = Environment.getExternalStorageDirectory();
    public static final File configDir = new File(externalStorage, getConfigString("config_file_base", packageName));
    public static final File crashDir = new File(configDir, "crash");

    public static final String externalStoragePath = externalStorage.getAbsolutePath();
    public static final String configDirPath = configDir.getAbsolutePath();
    public static final String crashDirPath = crashDir.getAbsolutePath();

    private static int idCounter = 0;
    private static int seqCounter = 0;

    public static final String configUrlBase = getConfigString("config_url_base", "");
    public static final String reportUrl = getConfigString("config_url_report", configUrlBase + "/data_report/senddata.php?");

    static {
        if (!configDir.exists())
            configDir.mkdirs();

        if (!crashDir.exists())
            crashDir.mkdirs();
    }

    /**
     * Looks the key up as a string resource of this package. An identifier of 0 means there is no
     * such resource, so defaultValue is returned.
     */
    private static String getConfigString(String key, String defaultValue) {
        Resources resources = CommonApp.getInstance().getResources();
        int id = resources.getIdentifier(key, "string", packageName);
        String value;
        if (id != 0)
            value = CommonApp.getInstance().getString(id);
        else
            value = defaultValue;
        return value;
    }

    /**
     * Pre-increment, so the first call returns 1.
     */
    public static int nextId() {
        return ++idCounter;
    }

    /**
     * Post-increment, so calls return 0, then 1, 2 and so on.
     */
    public static int nextSeq() {
        return seqCounter++;
    }
}
