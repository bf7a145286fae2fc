/*
 * Answers questions about the package name and wraps media I/O. Every variant check reduces the
 * name to lowercase letters and digits through named and tests for a fixed key; some also exclude
 * a longer key that contains the shorter one. The file and gallery helpers share copy, which
 * closes both streams. Saving goes through openGalleryFile, which uses MediaStore on API 29 and
 * later and a plain DCIM file before that. It reports its target in a one-element array, and a
 * content: prefix there decides whether a media scan follows. The rest wraps list scrolling,
 * dialogs, activity results and toasts.
 */
package app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Tells which build variant runs from its package name, and holds the media helpers that every
 * variant shares (save into the gallery, content uris, media scan).
 */
public class AppVariant {
    /** This app's own package. */
    public static final String PACKAGE = "com.s.camera.v2";

    /** True when the package name names the variant: its letters and digits hold the key. */
    private static boolean named(String pkg, String key) {
        // For example, "com.Art_Cam.edit" becomes "comartcamedit", which contains "artcam"; the
        // key may sit anywhere in that string, and a null name is never a match.
        return pkg != null && pkg.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "").contains(key);
    }

    /**
     * The only exact comparison: no normalisation is done, and null gives false because
     * equals(null) is false.
     */
    public static boolean isSCamera2(String pkg) { return PACKAGE.equals(pkg); }
    public static boolean isPosterMaker(String pkg) { return named(pkg, "poster"); }
    public static boolean isArtCamEditor(String pkg) { return named(pkg, "artcam") || named(pkg, "artistcam"); }
    public static boolean isOs14(String pkg) { return named(pkg, "os14"); }
    public static boolean isOs13(String pkg) { return named(pkg, "os13"); }
    public static boolean isPhotoEditor(String pkg) { return named(pkg, "photoeditor"); }
    public static boolean isMixCamera(String pkg) { return named(pkg, "mix"); }
    public static boolean isCoolMi(String pkg) { return named(pkg, "coolmi"); }
    public static boolean isCoolOsCam(String pkg) { return named(pkg, "coolos"); }
    public static boolean isCoolS20(String pkg) { return named(pkg, "cools20"); }
    /**
     * A name containing "ones10" also contains "s10", so it is excluded here explicitly and
     * answers only isOneS10Variant.
     */
    public static boolean isS10(String pkg) { return named(pkg, "s10") && !isOneS10Variant(pkg); }
    /**
     * Excludes both longer forms that contain "s20": "cools20" and "ones20".
     */
    public static boolean isS20(String pkg) { return named(pkg, "s20") && !isCoolS20(pkg) && !isOneS20Camera(pkg); }
    /**
     * Like isS10, this leaves "ones24" names to isOneS24Camera.
     */
    public static boolean isS24Camera(String pkg) { return named(pkg, "s24") && !isOneS24Camera(pkg); }
    public static boolean isS9Camera(String pkg) { return named(pkg, "s9"); }
    public static boolean isOneS(String pkg) { return named(pkg, "ones"); }
    public static boolean isOneS10Variant(String pkg) { return named(pkg, "ones10"); }
    public static boolean isOneS20Camera(String pkg) { return named(pkg, "ones20"); }
    public static boolean isOneS24Camera(String pkg) { return named(pkg, "ones24"); }
    /**
     * "onehw" names contain "hw" and are left to isOneHwCamera.
     */
    public static boolean isHw(String pkg) { return named(pkg, "hw") && !isOneHwCamera(pkg); }
    public static boolean isOneHwCamera(String pkg) { return named(pkg, "onehw"); }
    public static boolean isVideoEditorApp(String pkg) { return named(pkg, "videoeditor"); }
    public static boolean isNiceVideoApp(String pkg) { return named(pkg, "nicevideo"); }
    /**
     * Either key is enough.
     */
    public static boolean isCutBg(String pkg) { return named(pkg, "cutbg") || named(pkg, "cutout"); }
    public static boolean isCujiCamVariant(String pkg) { return named(pkg, "cuji"); }
    /**
     * From here on each check is a plain substring test with no exclusions, so one name can answer
     * true for several checks.
     */
    public static boolean isBaseApp(String pkg) { return named(pkg, "base"); }
    public static boolean isProApp(String pkg) { return named(pkg, "pro"); }
    public static boolean isPrimeVariant(String pkg) { return named(pkg, "prime"); }
    /**
     * Uses the same key as isPrimeVariant, so the two always agree.
     */
    public static boolean supportsPrime(String pkg) { return named(pkg, "prime"); }
    public static boolean supportsPrimeView(String pkg) { return named(pkg, "primeview"); }
    public static boolean isPremiumPackage(String pkg) { return named(pkg, "premium"); }
    /**
     * Any name matching here also matches isPremiumPackage and isFreeVariant, since "premium" and
     * "free" are both inside "premiumfree".
     */
    public static boolean isPremiumFreePackage(String pkg) { return named(pkg, "premiumfree"); }
    public static boolean isPremiumUser(String pkg) { return named(pkg, "premiumuser"); }
    public static boolean isVipVariant(String pkg) { return named(pkg, "vip"); }
    public static boolean isRewardAdVariant(String pkg) { return named(pkg, "rewardad"); }
    public static boolean isCoinVariant(String pkg) { return named(pkg, "coin"); }
    public static boolean isInterstitialVariant(String pkg) { return named(pkg, "interstitial"); }
    public static boolean isDefaultVariant(String pkg) { return named(pkg, "default"); }
    public static boolean isBannerlessVariant(String pkg) { return named(pkg, "bannerless"); }
    public static boolean isAdEnabledVariant(String pkg) { return named(pkg, "ads"); }
    public static boolean isPreviewBackVariant(String pkg) { return named(pkg, "previewback"); }
    public static boolean isBackEventVariant(String pkg) { return named(pkg, "backevent"); }
    public static boolean isBackLogVariant(String pkg) { return named(pkg, "backlog"); }
    public static boolean isBackTrackVariant(String pkg) { return named(pkg, "backtrack"); }
    public static boolean isBackReportVariant(String pkg) { return named(pkg, "backreport"); }
    public static boolean isRatePromptVariant(String pkg) { return named(pkg, "rate"); }
    public static boolean isPromoHidden(String pkg) { return named(pkg, "nopromo"); }
    public static boolean isVintageFilterFree(String pkg) { return named(pkg, "vintage"); }
    public static boolean isFruitFilterFree(String pkg) { return named(pkg, "fruit"); }
    public static boolean isUnlockedVariant(String pkg) { return named(pkg, "unlocked"); }
    public static boolean isFreeVariant(String pkg) { return named(pkg, "free"); }
    /**
     * "blocked" and "unlocked" both contain "locked", so such names also answer true to isLocked.
     */
    public static boolean isBlocked(String pkg) { return named(pkg, "blocked"); }
    public static boolean isLocked(String pkg) { return named(pkg, "locked"); }
    public static boolean isPackageAllowed(String pkg) { return named(pkg, "allowed"); }
    public static boolean usesGalleryPicker(String pkg) { return named(pkg, "gallery"); }

    /** Hidden text stays as given: nothing here decodes it. */
    public static String value(String s) { return s; }

    /**
     * Returns its argument unchanged, the same as value.
     */
    public static String getValue(String s) { return s; }

    // ---- files and paths ----

    public static String getExtension(String path) {
        // A dot before the last '/' belongs to a folder name, so "/a.b/c" has no extension;
        // "x/Photo.JPG" gives "jpg", and a null path, a path without a dot, or a trailing dot
        // gives "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String path) {
        String e = getExtension(path);
        // The match is on the extension alone; the file's contents are never checked.
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("webp") || e.equals("gif") || e.equals("bmp");
    }

    public static boolean isVideoPath(String path) {
        String e = getExtension(path);
        return e.equals("mp4") || e.equals("3gp") || e.equals("mkv") || e.equals("webm") || e.equals("mov");
    }

    /** A gif is shown as a file, not decoded as a still image. */
    public static boolean isSpecialPath(String path) {
        return "gif".equals(getExtension(path));
    }

    private static boolean copy(InputStream in, OutputStream out) throws Exception {
        // Try-with-resources closes both streams even when a read or write throws; the exception
        // then propagates to the caller.
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) o.write(buf, 0, n);
        }
        return true;
    }

    public static boolean copyAsset(Context context, String asset, String dest) {
        try {
            // A missing asset or an unwritable destination throws inside the try, and the method
            // reports false.
            return copy(context.getAssets().open(asset), new FileOutputStream(dest));
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies a media file given by path (or content uri) to a private path. */
    public static boolean copyMediaFile(Context context, String src, String dest) {
        try {
            // A null src throws a NullPointerException here, which the catch turns into false.
            InputStream in = src.startsWith("content:") ? context.getContentResolver().openInputStream(Uri.parse(src)) : new FileInputStream(src);
            return copy(in, new FileOutputStream(dest));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- gallery ----

    private static String mime(String name) {
        String e = getExtension(name);
        // Videos use their extension as the subtype, except 3gp, which maps to video/3gpp.
        if (isVideoPath(name)) return "video/" + (e.equals("3gp") ? "3gpp" : e);
        // Every image type other than png and gif, including webp and bmp, is labelled image/jpeg.
        return e.equals("png") ? "image/png" : e.equals("gif") ? "image/gif" : "image/jpeg";
    }

    /** Opens an output stream for a new gallery file DCIM/folder/name; the first element of out gets its path or uri. */
    private static OutputStream openGalleryFile(Context context, String name, String folder, String[] out) throws Exception {
        // On API 29 and later the file is written through the media store into DCIM/folder, and
        // the inserted row makes it visible in the gallery.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            v.put(MediaStore.MediaColumns.MIME_TYPE, mime(name));
            v.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + folder);
            Uri base = isVideoPath(name) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = context.getContentResolver().insert(base, v);
            // A null insert is turned into an exception so that callers' catch blocks report
            // false.
            if (uri == null) throw new IllegalStateException("insert failed");
            out[0] = uri.toString();
            return context.getContentResolver().openOutputStream(uri);
        }
        // Before API 29 the file goes straight into the public DCIM/folder, creating the folder if
        // needed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        out[0] = f.getAbsolutePath();
        return new FileOutputStream(f);
    }

    private static boolean saveBitmap(Context context, Bitmap bitmap, String name, String folder, Bitmap.CompressFormat format) {
        if (bitmap == null) return false;
        String[] out = new String[1];
        try (OutputStream os = openGalleryFile(context, name, folder, out)) {
            // Quality 100 is the best JPEG setting; PNG output is lossless whatever the quality
            // value.
            if (!bitmap.compress(format, 100, os)) return false;
        } catch (Exception e) {
            return false;
        }
        // Only the pre-29 file path needs a scan; a content uri was registered when the row was
        // inserted.
        if (!out[0].startsWith("content:")) scanFile(context, out[0]);
        return true;
    }

    public static boolean savePngToGallery(Context context, Bitmap bitmap, String name, String folder) {
        return saveBitmap(context, bitmap, name, folder, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveJpg(Context context, Bitmap bitmap, String name, String folder) {
        return saveBitmap(context, bitmap, name, folder, Bitmap.CompressFormat.JPEG);
    }

    /** Copies a finished file (photo, video, gif) into the gallery folder DCIM/folder. */
    public static boolean copyToMediaStore(Context context, String srcPath, String name, String folder) {
        String[] out = new String[1];
        try {
            // Both the source stream and the gallery stream are closed by copy.
            copy(new FileInputStream(srcPath), openGalleryFile(context, name, folder, out));
        } catch (Exception e) {
            return false;
        }
        if (!out[0].startsWith("content:")) scanFile(context, out[0]);
        return true;
    }

    public static void scanFile(Context context, String path) {
        // Runs asynchronously with no callback, so the file may reach the gallery a little after
        // the method returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    private static Uri queryUri(Context context, Uri base, String path) {
        try (Cursor c = context.getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // Matches the exact stored path in the DATA column and builds base/<id> from the first
            // row; no match or any error gives null.
            if (c != null && c.moveToFirst()) return Uri.withAppendedPath(base, String.valueOf(c.getLong(0)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Uri getImageContentUri(Context context, String path) {
        if (path != null && path.startsWith("content:")) return Uri.parse(path);
        Uri uri = queryUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    public static Uri getVideoContentUri(Context context, String path) {
        if (path != null && path.startsWith("content:")) return Uri.parse(path);
        Uri uri = queryUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    /** Content uri of a photo or video path (by its extension), else the file uri. */
    public static Uri getFileUri(Context context, String path) {
        // A path with no video extension is always treated as an image.
        return isVideoPath(path) ? getVideoContentUri(context, path) : getImageContentUri(context, path);
    }

    /** File path behind a picked uri (file uris, or the media store's data column). */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A uri with no scheme is taken as a bare file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The first row's DATA value is used; no row or a failed query gives null.
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeBitmap(context, path, null);
    }

    /** Decodes a path or content uri (on Q and later photos are read through the resolver). */
    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        if (path == null) return null;
        if (path.startsWith("content:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    // ---- lists ----

    /** Marks the item at position of a download store as fetched. */
    public static void markDownloaded(boolean[] store, int position) {
        // Silently ignores a null array or an out-of-range position.
        if (store != null && position >= 0 && position < store.length) store[position] = true;
    }

    public static void scrollToPosition(RecyclerView list, int position) {
        if (list != null && position >= 0) list.scrollToPosition(position);
    }

    /** Scrolls so that the item sits in the middle of a horizontal list. */
    public static void smoothScrollToItem(RecyclerView list, int position) {
        if (list == null || position < 0) return;
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, list.getWidth() / 3);
        } else {
            // Other layout managers get a plain smooth scroll with no offset.
            list.smoothScrollToPosition(position);
        }
    }

    // ---- flow ----

    /** A locked result: shows it with the offer to unlock through the Prime screen. Nothing is saved. */
    public static void showUnlockDialog(Activity activity, Bitmap bitmap) {
        ImageView preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(bitmap);
        new AlertDialog.Builder(activity).setView(preview)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Intent it = new Intent("show_prime_view");
                    // Restricting the broadcast to this package means only receivers inside the
                    // app get the show_prime_view action.
                    it.setPackage(activity.getPackageName());
                    activity.sendBroadcast(it);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Leaves an editor whose image did not change, handing back the path it came with. */
    public static void exitEditor(Activity activity, String outputPath) {
        Intent data = new Intent();
        data.putExtra("extra_output", outputPath);
        // The caller receives RESULT_OK with the unchanged path under "extra_output".
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Before a share the screen's pending input is closed. */
    public static void prepareShare(Activity activity) {
        // Clearing focus on the focused view ends any editing still going on before the share
        // starts.
        if (activity.getCurrentFocus() != null) activity.getCurrentFocus().clearFocus();
    }

    public static void openMarket(Activity activity, String pkg) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (Exception e) {
            Toast.makeText(activity, "No app store", Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
