/*
 * Gives each installation a random UUID string. The UUID is created once in the file
 * "AIAD_INSTALLATION" under the app's files directory and cached in a static field after the first
 * read.
 */
package app.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class InstallationId {
    /**
     * Guards the file read and the file write, so a write cannot interleave with a read.
     */
    public final static Object lock = new Object();
    private static String installationId;

    /**
     * Class-level synchronization makes the check, create and read steps atomic across threads.
     * Any exception leaves the cache null, so the method returns null and a later call tries the
     * file again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId != null) return installationId;
        File installationFile = new File(context.getFilesDir(), "AIAD_INSTALLATION");
        try {
            if (!installationFile.exists()) {
                writeFile(installationFile);
            }
            installationId = readFile(installationFile);
        } catch (Exception e) {
        }

        return installationId;
    }

    private static String readFile(File installationFile) throws IOException {
        synchronized (lock) {
            RandomAccessFile f = new RandomAccessFile(installationFile, "r");
            try {
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                // Decodes with the default charset, the same one writeFile used to encode the
                // UUID.
                return new String(bytes);
            } finally {
                f.close();
            }
        }
    }

    private static void writeFile(File installationFile) throws IOException {
        synchronized (lock) {
            FileOutputStream out = new FileOutputStream(installationFile);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }

}
