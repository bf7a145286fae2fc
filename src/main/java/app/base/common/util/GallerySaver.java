/*
 * save checks format and bitmap first. On API 29 and above it names the file and delegates to
 * AppVariant with getFolder's result; below 29 it writes outputPath itself. Every failure returns
 * null.
 */
package app.base.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.util.AppVariant;
import common.util.AppConfig;

/**
 * The editors' one gallery save (body shape, spiral, beauty). From API 29 the bitmap goes through
 * the media store into DCIM/&lt;variant folder&gt;/IMG_yyyyMMdd_HHmmss.ext; below that it is written
 * to the given output path (for PNG with ".jpg" turned into ".png").
 */
public class GallerySaver {

    /** The DCIM folder of this app variant: "Camera" when photos go to the camera folder, null when no variant matches. */
    public static String getFolder(Context context) {
        String pkg = context.getPackageName();
        // The camera-folder setting wins over every package check; after it, the first matching
        // variant decides.
        if (AppConfig.useCameraFolder()) return "Camera";
        if (AppVariant.isOneS20Camera(pkg)) return "one s20 camera";
        if (AppVariant.isCoolOsCam(pkg)) return "cool os cam";
        if (AppVariant.isCoolMi(pkg)) return "cool mi camera";
        if (AppVariant.isOneS24Camera(pkg)) return "one s24 camera";
        if (AppVariant.isS24Camera(pkg)) return "s24 camera";
        if (AppVariant.isSCamera2(pkg)) return "s camera 2";
        if (AppVariant.isMixCamera(pkg)) return "mix camera";
        if (AppVariant.isOneHwCamera(pkg)) return "one hw camera";
        if (AppVariant.isPhotoEditor(pkg)) return "photo editor";
        if (AppVariant.isOs14(pkg)) return "os14 camera";
        return null;
    }

    /**
     * Saves bitmap in format (".png" or ".jpg"). Returns the path it now has (outputPath kept when
     * the variant has no folder), or null when nothing was written or the format is another one.
     */
    public static String save(Context context, Bitmap bitmap, String format, String outputPath, SimpleDateFormat dateFormat) {
        boolean png = ".png".equals(format);
        // Any other format, even ".jpeg", returns null before anything is written.
        if (bitmap == null || (!png && !".jpg".equals(format))) return null;
        if (Build.VERSION.SDK_INT >= 29) {
            String name = "IMG_" + dateFormat.format(new Date()) + format;
            String folder = getFolder(context);
            boolean saved = png ? AppVariant.savePngToGallery(context, bitmap, name, folder) : AppVariant.saveJpg(context, bitmap, name, folder);
            if (!saved) return null;
            // The returned path is built, not read back: DCIM plus folder plus name under the
            // public storage root.
            return folder == null ? outputPath : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + folder + File.separator + name).getPath();
        }
        // Below API 29 there is no fallback location, so with no outputPath nothing is saved.
        if (outputPath == null) return null;
        // replace swaps every ".jpg" in the path, so "/x/a.jpg" becomes "/x/a.png".
        String path = png ? outputPath.replace(".jpg", ".png") : outputPath;
        File file = new File(path);
        // Any old file is removed first; a failed delete is ignored, and the stream overwrites the
        // file anyway.
        file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG, since PNG ignores it; the path comes back only
            // when compress reports success.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out) ? path : null;
        } catch (Exception e) {
            return null;
        }
    }
}
