/*
 * save and load pair up on UTF-8 text, readFile is the shared reader behind load, and unzipStream
 * expands an archive stream into a folder. Read and write errors become false or null rather than
 * exceptions, while unzipStream throws IOException.
 */
package app.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.io.StreamUtils;

/** Text files for downloaded configuration, and unpacking of downloaded archives. */
public class ConfigStorage {
    /** Writes the text to the path (UTF-8), making its folder; false if it could not. */
    public static boolean save(String path, String text) {
        File f = new File(path);
        // Missing parent folders are created; the write then replaces any existing content.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closing happens in finally, on success and failure alike.
            StreamUtils.close(out);
        }
    }

    /** The file's text (UTF-8), or null if it cannot be read. */
    public static String load(String path) {
        return readFile(new File(path), null);
    }

    /** The file's text in the charset (UTF-8 when null), or null if it cannot be read. */
    public static String readFile(File file, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length up front. The loop stops at a full buffer
            // or end of stream, and only the off bytes read are decoded, so a file that shrinks in
            // the meantime still yields its shorter text.
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            // An unknown charset name throws an unchecked exception from Charset.forName, which
            // this catch does not cover.
            return new String(data, 0, off, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }

    /** Unpacks a zip stream into the folder. */
    public static void unzipStream(String dir, InputStream in) throws IOException {
        File root = new File(dir);
        // The trailing separator makes the prefix check exact: with root /data/cfg, a path under
        // /data/cfg2 does not pass.
        String rootPath = root.getCanonicalPath() + File.separator;
        // The zip stream wraps in and is not closed here, so closing in stays with the caller.
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry e;
        byte[] buf = new byte[8192];
        while ((e = zip.getNextEntry()) != null) {
            File f = new File(root, e.getName());
            // An entry such as ../x resolves outside the folder and aborts the unpack with an
            // IOException; entries already written stay.
            if (!f.getCanonicalPath().startsWith(rootPath)) throw new IOException("bad entry " + e.getName());
            if (e.isDirectory()) {
                f.mkdirs();
                continue;
            }
            // Parent folders are made for entries that arrive without directory entries of their
            // own.
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                int n;
                while ((n = zip.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
    }
}
