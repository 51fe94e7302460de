/*
 * Streams one file into another in 8 KB chunks and reports the outcome as a boolean instead of
 * throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file.
 */
public final class FileCopier {

    public static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Open, read, write and close failures all end here; a failure after the target was
            // opened can leave it partly written.
            return false;
        }
        return true;
    }
}
