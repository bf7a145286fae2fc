/*
 * Reads a zip archive in two passes over separate input streams, since each pass consumes its
 * stream. parse lists every entry, grouped by the name up to its first slash. extract takes a
 * fresh stream of the same archive plus that map and writes only the listed names under a target
 * folder. Neither method closes the stream; the caller owns it.
 */
package app.camera.resource.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Two passes over an effect archive: list its files by top folder, then unpack those files. */
public class ZipExtractor {
    /**
     * One archive entry as parse saw it: the full entry name, its byte size, and whether it is a
     * folder.
     */
    public static class FileEntry {
        public final String name;
        public final long size;
        public final boolean directory;

        public FileEntry(String name, long size, boolean directory) {
            this.name = name;
            this.size = size;
            this.directory = directory;
        }
    }

    /** Entries of the archive grouped by their top folder ("" for files at the root). */
    public static Map<String, ArrayList<FileEntry>> parse(InputStream in) throws IOException {
        // A LinkedHashMap keeps the groups in the order their first entry appears in the archive.
        Map<String, ArrayList<FileEntry>> map = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry e;
        while ((e = zip.getNextEntry()) != null) {
            String name = e.getName();
            int slash = name.indexOf('/');
            // The top folder is the text before the first slash: "fx/a.png" and "fx/" go under
            // "fx", and "a.png" goes under "".
            String top = slash < 0 ? "" : name.substring(0, slash);
            long size = e.getSize();
            // A size of -1 means the header did not carry one, so the entry's data is read through
            // to count its bytes. Folders keep -1.
            if (size < 0 && !e.isDirectory()) {
                size = 0;
                byte[] buf = new byte[8192];
                int n;
                while ((n = zip.read(buf)) > 0) size += n;
            }
            map.computeIfAbsent(top, k -> new ArrayList<>()).add(new FileEntry(name, size, e.isDirectory()));
        }
        return map;
    }

    /** Unpacks into dir the archive's files that the parsed entries list. */
    public static void extract(InputStream in, File dir, Map<String, ArrayList<FileEntry>> entries) throws IOException {
        // The names from every group are gathered into one set, so duplicate names count once.
        java.util.Set<String> wanted = new java.util.HashSet<>();
        for (ArrayList<FileEntry> list : entries.values()) for (FileEntry f : list) wanted.add(f.name);
        // A separator is appended so that a sibling such as "dirX" cannot pass the prefix test
        // meant for "dir".
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry e;
        byte[] buf = new byte[8192];
        while ((e = zip.getNextEntry()) != null) {
            if (!wanted.contains(e.getName())) continue;
            File f = new File(dir, e.getName());
            // An entry whose resolved path leaves dir throws, which stops the whole extraction;
            // files already written stay on disk.
            if (!f.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + e.getName());
            if (e.isDirectory()) {
                f.mkdirs();
                continue;
            }
            // Parents are created for each file, because a file's folder entry may be missing or
            // come later in the archive.
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                int n;
                while ((n = zip.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
    }
}
