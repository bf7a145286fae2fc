package com.gallery.imageselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A MediaStore for tests: photo rows (_id, _data, date_added) that answer "_data=?" / "_data LIKE ?" and deletes by id. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row is {Long _id, String _data, Long date_added}; it is static, so it outlives a test
     * unless install() clears it.
     */
    public static final List<Object[]> rows = new ArrayList<>();

    /** Writes count JPEGs into dir, newest last, and registers them. */
    public static List<String> install(File dir, int count) throws Exception {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // The red channel steps by 60 per file, so with three files the colours are red 0, 60
            // and 120.
            b.eraseColor(Color.rgb(60 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Ids start at 1 and date_added rises with i, so the last file is the newest.
            rows.add(new Object[]{(long) i + 1, f.getAbsolutePath(), 1000L + i});
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // URIs without "images" in their path get a null cursor.
        if (!uri.getPath().contains("images")) return null;
        String[] cols = {"_id", "_data", "date_added"};
        // A null projection returns all three columns; otherwise every requested column must be
        // one of them.
        MatrixCursor c = new MatrixCursor(projection == null ? cols : projection);
        List<Object[]> list = new ArrayList<>(rows);
        // Any order containing "DESC" returns rows newest first, and any other order keeps
        // insertion order; the named sort column is ignored.
        if (sortOrder != null && sortOrder.contains("DESC")) java.util.Collections.reverse(list);
        for (Object[] r : list) {
            String path = (String) r[1];
            // For LIKE the % signs are stripped and the rest matched as a path prefix, so
            // "<dir>/%" matches every file under dir; only args[0] is used.
            if (selection != null && selection.contains("LIKE") && !path.startsWith(args[0].replace("%", ""))) continue;
            if (selection != null && selection.contains("=?") && !path.equals(args[0])) continue;
            Object[] out = new Object[c.getColumnCount()];
            // Each output column is filled by looking its name up in cols.
            for (int i = 0; i < out.length; i++) out[i] = r[java.util.Arrays.asList(cols).indexOf(c.getColumnName(i))];
            c.addRow(out);
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The last URI segment must be a number, or parseId throws; the selection is ignored, and
        // the result is 1 if a row with that id was removed, 0 otherwise.
        long id = ContentUris.parseId(uri);
        return rows.removeIf(r -> (long) r[0] == id) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
