/*
 * Keeps one static download flag per store filter group and checks whether a group's folder under
 * filesDir holds files. j lists those files by name and k by path, both in the same sorted order.
 * download fetches a zip with OkGo, unpacks it inside the network callback, and reports progress
 * and the outcome to a DownloadListener while a progress dialog is shown. The other methods are
 * stateless helpers for dp conversion, clamping, sampled decoding, fit scaling and PNG/JPEG
 * saving. downloadState is only current after initDownloadState has run.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import app.image.library.util.BitmapUtils;

/**
 * The filter store's groups and the helpers its callers share: a group is downloaded when its
 * folder under filesDir holds its LUT files; bitmaps are decoded sampled, scaled to fit and saved.
 */
public class FilterShop {

    /** Store filter groups, in the order of the store badges and of the camera's filter list. */
    public static final List<String> filterNames = Collections.unmodifiableList(Arrays.asList(
            "outside_r", "blackwhite", "life_1", "portrait_b", "portrait_m", "seaside_a_1", "foodie_a",
            "stilllife_c", "architecture_m", "outside_v", "season", "nature", "quality", "polaroid",
            "blackwhite_2", "delicacy", "fantastic", "film", "retro_2"));

    /** Whether each group of filterNames was downloaded, as last read by initDownloadState. */
    public static final boolean[] downloadState = new boolean[filterNames.size()];

    /**
     * Re-reads every group from disk, and entry i belongs to filterNames.get(i). Until the first
     * call, every flag is false.
     */
    public static void initDownloadState(Context context) {
        for (int i = 0; i < filterNames.size(); i++) {
            downloadState[i] = isDownloaded(context, filterNames.get(i));
        }
    }

    /**
     * Only regular files count, because groupFiles filters with File::isFile. A folder holding
     * only subfolders, or no folder at all, reads as not downloaded.
     */
    public static boolean isDownloaded(Context context, String group) {
        String[] files = j(context.getFilesDir().getAbsolutePath(), group);
        return files != null && files.length > 0;
    }

    /** Names (without extension) of the group's filter files in dir/group, sorted; null when none. */
    public static String[] j(String dir, String group) {
        File[] files = groupFiles(dir, group);
        if (files == null) {
            return null;
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            // lastIndexOf strips only the last extension, so "a.b.png" gives "a.b". The dot > 0
            // test keeps a name that starts with a dot, such as ".x", whole.
            int dot = name.lastIndexOf('.');
            names[i] = dot > 0 ? name.substring(0, dot) : name;
        }
        return names;
    }

    /** Paths of the same files as j(dir, group), in the same order. */
    public static String[] k(String dir, String group) {
        // Index i here and index i in j name the same file only while the folder is unchanged
        // between the two calls.
        File[] files = groupFiles(dir, group);
        if (files == null) {
            return null;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    private static File[] groupFiles(String dir, String group) {
        // listFiles returns null when the folder is missing or unreadable. The check below folds
        // that case and the empty case into null for j, k and isDownloaded.
        File[] files = new File(dir, group).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return null;
        }
        // Sorting keeps the order stable across calls. File order compares paths, and all files
        // share one parent, so this sorts by file name.
        Arrays.sort(files);
        return files;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * When min > max, the result is always min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Decodes the file with the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still meets both targets. For example,
        // 4000x3000 with a target of 1000x750 goes 1→2→4 and stops at 4 because 4000/8 = 500 <
        // 1000, giving about 1000x750. A file smaller than the target keeps sample 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the bitmap to fit inside maxWidth x maxHeight, keeping its ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // Takes the tighter of the two ratios, so a smaller bitmap is enlarged too. For example,
        // 2000x1000 into 1080x1080 gives min(0.54, 1.08) = 0.54, which yields 1080x540.
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        // Math.max(1, ...) stops a very thin side from rounding to zero, which createScaledBitmap
        // rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // When neither size changes, the input bitmap itself is returned, so a caller must not
        // recycle the input if it may also be the result.
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static boolean savePng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveJpg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // Creates any missing parent folders first. The result of mkdirs is not checked, so a
        // failure only shows up when the stream opens.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Quality 100 only matters for JPEG, since PNG ignores it. try-with-resources closes the
        // stream, and any IOException, including a path that cannot be opened, becomes false.
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Hears a pack download of download(): percent as bytes arrive, then the unpacked folder or the failure. */
    public interface DownloadListener {
        /**
         * onProgress and onError have empty defaults, so onSuccess is the only abstract method and
         * a lambda can serve as the listener.
         */
        default void onProgress(int percent) {
        }

        void onSuccess(String folder);

        default void onError(Throwable error) {
        }
    }

    /** Setting that points download URLs at another host, e.g. http://127.0.0.1:8080 (none: as given). */
    public static final String DOWNLOAD_HOST_PROPERTY = "app.download.host";

    /** The URL with its scheme and host replaced by the download host setting, when set. */
    public static String resolveUrl(String url) {
        String host = System.getProperty(DOWNLOAD_HOST_PROPERTY);
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return host + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Fetches the pack zip at url into folder/zipName (tagged with tag, so OkGo.cancelTag stops it),
     * unpacks it into folder and deletes the zip. While it runs a progress dialog shows over activity
     * (when one is given and still open). The listener hears the progress, then the folder or the
     * failure; a failed download leaves no zip behind.
     */
    public static void download(Context context, String url, final String folder, final String zipName, String tag,
                                final DownloadListener listener, Activity activity) {
        final ProgressDialog dialog;
        // No dialog is made without a live activity, and every later use of it checks for null.
        if (activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            // The dialog is not cancelable, so back does not close it; only dismiss in the
            // callbacks removes it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        // The tag lets OkGo.cancelTag stop this request; both stores pass the group or pack name.
        OkGo.<File>get(resolveUrl(url)).tag(tag).execute(new FileCallback(folder, zipName) {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                // super writes the body to folder/zipName. Unpacking here, before onSuccess, means
                // the listener only hears of success once the files are in place.
                File zip = super.convertResponse(response);
                try {
                    BitmapUtils.unzip(zip.getAbsolutePath(), folder);
                } finally {
                    zip.delete();
                }
                // This folder becomes response.body(), which onSuccess hands to the listener as an
                // absolute path.
                return new File(folder);
            }

            @Override
            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1 and the cast truncates, so 0.456 shows as 45.
                int percent = (int) (progress.fraction * 100);
                if (dialog != null) {
                    dialog.setProgress(percent);
                }
                listener.onProgress(percent);
            }

            @Override
            public void onSuccess(Response<File> response) {
                dismiss(dialog);
                listener.onSuccess(response.body().getAbsolutePath());
            }

            @Override
            public void onError(Response<File> response) {
                dismiss(dialog);
                new File(folder, zipName).delete();
                listener.onError(response.getException());
            }
        });
    }

    private static void dismiss(ProgressDialog dialog) {
        // Exceptions are swallowed so that dismissing a dialog whose window is already gone cannot
        // throw out of the callback before the listener is told.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
