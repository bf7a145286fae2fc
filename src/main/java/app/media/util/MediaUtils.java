/*
 * Two static helpers: one starts the picker activity with its options as intent extras, the other
 * asks ML Kit for a face detector.
 */
package app.media.util;

import android.app.Activity;
import android.content.Intent;

import com.gallery.imageselector.ImageSelectorActivity;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;

import app.vision.face.detect.model.FaceDetectOptions;

/** Opens the photo multi-picker, and makes the face detector the home screen uses. */
public class MediaUtils {
    /** Starts the picker for a result: select_result holds up to maxCount picked paths. */
    public static void openImageSelector(Activity activity, int requestCode, boolean single, int maxCount) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        // The picked result comes back to the activity's onActivityResult under requestCode, so
        // the caller must match on that code.
        activity.startActivityForResult(intent, requestCode);
    }

    public static FaceDetector createFaceDetector(FaceDetectOptions options) {
        // Nothing here caches the detector, so each call asks ML Kit for a new client.
        return FaceDetection.getClient(options);
    }
}
