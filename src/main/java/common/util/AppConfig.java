/*
 * Static state for the whole process. Screens set and read the flags and counts to pass state to
 * each other, so a value lasts until some screen changes it. The rest are helpers: path checks,
 * connectivity, and bitmap loading that honours EXIF rotation. On failure the helpers return 0,
 * null or the input bitmap instead of throwing, except for decoding a file path.
 */
package common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

/** App-wide settings and flags that screens hand to each other, plus image loading helpers. */
public class AppConfig {
    /** Debug logging of the build. */
    public static boolean debug = false;
    public static boolean isGooglePlay = true;
    public static boolean isDomestic = false;
    public static boolean isTablet = false;
    /** Photos go to DCIM/Camera instead of the app's own DCIM folder. */
    public static boolean saveToCamera = false;

    // Flags screens set for each other
    public static boolean isInEditMode;
    public static boolean isUnchanged;
    /** Set by the home screen's detector thread while Beauty's task waits on it: volatile, so the wait sees it. */
    public static volatile boolean faceDetectFinished;
    public static boolean pendingResult;
    public static boolean fromSingleImage;
    public static boolean isFromSticker;
    public static boolean hasSourceImage;
    public static boolean loadFailed;
    public static boolean cutOutReady;
    public static boolean isSharing;
    public static boolean systemDialogsClosed;
    public static boolean enterFromHomepage;
    public static boolean keepMask;
    public static boolean showTutorialByDefault = true;
    public static boolean enabled;
    public static boolean flag;
    public static boolean editorFlag;
    public static boolean rateFlag;
    public static boolean primeFlag;
    public static boolean active;
    public static boolean statisticsEnabled;
    public static boolean useArtCamShare;

    // Online effect counts (the config download may raise them)
    public static int newEffectCount;
    public static int newRedPointLimit;
    public static int glassesCount;
    public static int scenesCount;
    public static int summerCount;

    // Other variants' package names (none is this app)
    public static String ratingPromptPackage, rateDialogPackage;
    public static String packageOne, packageTwo, packageThree, packageFour, packageFive, packageSix,
            packageSeven, packageEight, packageNine, packageTen, packageEleven;

    /**
     * Returns saveToCamera as it currently stands.
     */
    public static boolean useCameraFolder() {
        return saveToCamera;
    }

    /** Resets the flags an editing session leaves behind. */
    public static void prepare() {
        // Only these three flags are reset, and every other flag keeps its value.
        isUnchanged = false;
        pendingResult = false;
        isInEditMode = false;
    }

    public static boolean isContentPath(String path) {
        // The test is a case-sensitive prefix match, and a null path is not a content path.
        return path != null && path.startsWith("content:");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Rotation in degrees that the photo's EXIF orientation asks for (0 if none or unreadable). */
    public static int readRotation(Context context, String path) {
        try {
            ExifInterface exif;
            if (isContentPath(path)) {
                // Content uris are read through the resolver's stream. try-with-resources closes
                // the stream once ExifInterface has read it.
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                    exif = new ExifInterface(in);
                }
            } else {
                exif = new ExifInterface(path);
            }
            // Only the three pure rotations map to degrees. Mirrored orientations and a missing
            // tag give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            // Any failure counts as no rotation: a missing file, a bad uri, or a null path.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Any multiple of 360 returns the same bitmap, negatives included. Other angles return a
        // new rotated copy, so 450 turns the image by 90.
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            // If memory runs out, the unrotated original is returned instead.
            return bitmap;
        }
    }

    /** Decodes a file path or content uri. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) return null;
        // A plain path is decoded directly, and BitmapFactory gives null for an unreadable file.
        if (!isContentPath(path)) return BitmapFactory.decodeFile(path);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            // Any failure opening or reading the uri gives null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Registers with the export flags from Android 8.0 on: the three-argument call is missing below that. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Below Android 8.0 the flags argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
