/*
 * Static helpers on java.io.File: listing a directory filtered by entry kind, deleting a path,
 * testing usable space and opening a file for reading by all.
 */
package util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the download area: listing, deleting, the free-space test and making a finished
 * download readable for the package installer.
 */
public final class FileUtil {

    /** listFiles mode: directories. */
    public static final int DIRECTORIES = 1;

    /** listFiles mode: regular files. */
    public static final int FILES = 2;

    private FileUtil() {
    }

    /**
     * The entries of dir chosen by mode (DIRECTORIES, FILES, or both or'ed); never null.
     *
     * @throws IllegalArgumentException when dir is null or not a directory
     */
    public static File[] listFiles(final String dir, final int mode) {
        // File.listFiles returns null for a path that is not a readable directory, so a null dir
        // and those cases all throw below.
        File[] all = dir == null ? null : new File(dir).listFiles();
        if (all == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        List<File> out = new ArrayList<File>();
        for (File f : all) {
            // mode is a bit mask, e.g. DIRECTORIES | FILES = 3 keeps both, while 0 keeps nothing.
            // Entries that are neither a file nor a directory are never kept.
            if ((f.isDirectory() && (mode & DIRECTORIES) != 0) || (f.isFile() && (mode & FILES) != 0)) {
                out.add(f);
            }
        }
        return out.toArray(new File[0]);
    }

    public static void deleteFile(final String path) {
        // The boolean result of delete is not read, so a missing path passes without notice.
        new File(path).delete();
    }

    /** True when the volume holding dir has less usable space than bytesNeeded. */
    public static boolean isStorageFull(final String dir, final long bytesNeeded) {
        // Compares usable, not total free, space: 500 MB usable with 600 MB needed gives true, and
        // equal amounts give false.
        return new File(dir).getUsableSpace() < bytesNeeded;
    }

    /** Makes a downloaded file readable by other apps (the package installer). */
    public static void prepareFile(final File file) {
        // ownerOnly false grants read to everyone, not only the owning app.
        file.setReadable(true, false);
    }
}
