/*
 * Static java.io helpers that treat a null path as absent rather than throwing. Deletion recurses
 * through directories. Listing always returns a fresh mutable list, which is what lets the sorted
 * variant sort it in place.
 */
package app.common.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers: delete, list, copy and name checks.
 */
public class FileUtils {
    /**
     * A mutable static shared by every caller; copyFile reads it each time it allocates its
     * buffer.
     */
    public static int bufferSize = 8192;

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    // Deletes a file, or a directory with everything under it.
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Results for the children are ignored; if any child survives, the final delete of
                // a non-empty directory returns false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    // Files directly inside the directory, in the order the file system gives; empty if none.
    public static List<File> listFiles(String dirPath) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        // The list is wrapped in a new ArrayList because Arrays.asList gives a fixed-size view;
        // callers can then add, remove or sort.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static List<File> listSortedFiles(String dirPath, Comparator<File> comparator) {
        List<File> files = listFiles(dirPath);
        files.sort(comparator);
        return files;
    }

    // The last path segment, e.g. "a.jpg" for "/x/y/a.jpg".
    public static String getFileName(String path) {
        // With no separator, lastIndexOf gives -1 and the substring starts at 0, so "a.jpg" comes
        // back whole.
        return path == null ? null : path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            // Creates any missing parent folders first, so copying into a new directory does not
            // fail when the output stream opens.
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[bufferSize];
            int n;
            // A missing source raises FileNotFoundException, an IOException, so the method returns
            // false instead of throwing.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
