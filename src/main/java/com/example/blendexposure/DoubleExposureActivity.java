/*
 * Prepares the shared bitmaps and frame size for the double exposure editor and starts the cut-out
 * of the subject. onCreate decodes the photo near screen size and rotates it upright. It also
 * fixes the view-sized frame in static fields, loads a default scenery, and posts a
 * SegmentLauncher behind a loading indicator. LayerEditor and getMainBitmap size the static
 * bitmaps to that frame, so viewWidth and viewHeight must be set before they run. Static fields
 * outlive the activity, so onCreate clears cachedBitmap to drop a scenery picked in an earlier
 * session.
 */
package com.example.blendexposure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.s.camera.v2.R;

import app.base.common.util.ImageSaver;
import app.common.util.toast.ToastUtils;
import app.exposure.segment.SegmentTask;
import app.image.library.util.BitmapUtils;
import common.util.AppConfig;

/**
 * The double exposure entry: takes the photo at extra "input_file_path", cuts its subject out
 * (SegmentTask) and opens ExposureChangeActivity over the first bundled scenery. It closes when
 * the editor sends "receiver_finish_exposure".
 */
public class DoubleExposureActivity extends AppCompatActivity {

    /** The photo; after segmentation the cut-out subject. */
    public static Bitmap sourceBitmap;
    /** The subject and its silhouette at view size. */
    public static Bitmap frontBitmap, backBitmap;
    /** The scenery at view size; cachedBitmap replaces it once the user picks another. */
    public static Bitmap blendedBitmap, cachedBitmap, pendingBitmap;
    public static int overlayWidth, overlayHeight;
    /**
     * The editor frame: screen width by a height derived in onCreate.
     */
    public static int viewWidth, viewHeight;

    public SubjectSegmenter subjectSegmenter;
    public Segmenter segmenter;
    public int rotation;
    public volatile boolean isFinished;
    public Bitmap resultBitmap;
    public Bitmap overlayBitmap;
    public String inputFilePath;
    public LayerEditor editor = new LayerEditor();

    /**
     * Lets the editor close this screen; it is registered in onCreate and removed in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /** The background the editor opens with, at view size. */
    public static Bitmap getMainBitmap() {
        // A picked scenery wins over the default, and either way a new frame-sized, centre-cropped
        // bitmap is returned.
        return LayerEditor.cover(cachedBitmap != null ? cachedBitmap : blendedBitmap, viewWidth, viewHeight);
    }

    /** Starts the segmentation of the photo. */
    public static class SegmentLauncher implements Runnable {
        public final DoubleExposureActivity activity;

        public SegmentLauncher(DoubleExposureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the main thread from the post in onCreate, so it starts only after onCreate
            // has returned.
            new SegmentTask(this).execute();
        }
    }

    /** Places a bitmap in the view-sized frame the exposure editor works in. */
    public static class LayerEditor {
        public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        public Bitmap bitmap;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** 1: the subject fitted into the frame; 0: its silhouette in black. */
        public Bitmap createLayer(int which) {
            // A copy, so the silhouette filter never sticks to the shared paint.
            Paint layerPaint = new Paint(paint);
            if (which == 0) {
                layerPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0})));
            }
            Bitmap out = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // Fits inside the frame with transparent margins; bitmap must be set first. A 500x1000
            // subject in 1080x1440 scales by min(2.16, 1.44) = 1.44 to 720x1440, placed at left
            // 180.
            float scale = Math.min(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
            int left = (viewWidth - w) / 2, top = (viewHeight - h) / 2;
            new Canvas(out).drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), layerPaint);
            return out;
        }

        public Bitmap scaleBitmap(Bitmap bitmap) {
            return cover(bitmap, viewWidth, viewHeight);
        }

        /** The bitmap scaled and centre-cropped to fill width x height. */
        public static Bitmap cover(Bitmap bitmap, int width, int height) {
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Fills the frame and crops the overflow equally: a 500x1000 picture in 1080x1440
            // scales by 2.16 to 1080x2160 at top -360, so 360 rows fall off each edge.
            float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
            int left = (width - w) / 2, top = (height - h) / 2;
            new Canvas(out).drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_exposure);
        // Registered before the photo check, so the receiver exists on the early-finish path too.
        AppConfig.registerReceiver(this, finishReceiver, new IntentFilter("receiver_finish_exposure"), Context.RECEIVER_NOT_EXPORTED);
        inputFilePath = getIntent().getStringExtra("input_file_path");
        // A missing extra and a failed decode both end in the error toast below.
        Bitmap photo = inputFilePath == null ? null
                : FilterShop.decodeSampledBitmap(this, inputFilePath, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
        if (photo == null) {
            ToastUtils.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The photo is turned upright here, so segmentation gets rotation 0.
        sourceBitmap = AppConfig.rotateBitmap(AppConfig.readRotation(this, inputFilePath), photo);
        rotation = 0;
        viewWidth = BitmapUtils.getScreenWidth();
        // The frame takes the photo's aspect at screen width but stays within three quarters of
        // the screen height: a 1080x2340 screen and a 3000x4000 photo give min(1755, 1440) = 1440.
        viewHeight = Math.min(BitmapUtils.getScreenHeight() * 3 / 4, viewWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth());
        overlayBitmap = BitmapFactory.decodeResource(getResources(), BackgroundFragment.SCENERY_IDS[0]);
        cachedBitmap = null;
        ExposureChangeActivity.isCutOutMode = true;
        ImageSaver.showLoading(this, "Loading...");
        // Posting lets onCreate finish and the loading indicator appear before segmentation
        // starts.
        new Handler().post(new SegmentLauncher(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while unregistering is swallowed so teardown always completes.
            unregisterReceiver(finishReceiver);
        } catch (Exception ignored) {
        }
    }
}
