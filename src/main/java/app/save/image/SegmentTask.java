/*
 * Prepares a scene image and cuts out its subject in the background. doInBackground decodes the
 * file at screen size, applies its stored rotation and fills the view model's ImageState. It then
 * starts ML Kit segmentation: subject segmentation with a foreground bitmap on API 24 and up, or
 * person segmentation with a per-pixel mask below that. The listeners write task.bitmap and
 * resultBitmap and set done, which the background thread polls before returning. onPostExecute
 * closes the segmenter, notifies the callback and sends message 2, matching message 1 sent from
 * onPreExecute.
 */
package app.save.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.dalvivia.viewmodel.ScenesViewModel;

import app.image.library.util.BitmapUtils;
import common.util.AppConfig;
import app.scenes.callback.BitmapCallback;
import app.scenes.model.ImageState;
import app.segment.client.SegmenterFactory;
import app.vision.ml.core.input.FrameImage;
import app.vision.ml.core.segment.person.PersonSegmenterConfig;
import app.vision.ml.core.segment.subject.SubjectSegmenterConfig;

import java.lang.ref.WeakReference;

public final class SegmentTask extends AsyncTask<String, Integer, Void> {

    public SubjectSegmenter subjectSegmenter;
    public Segmenter segmenter;
    public WeakReference<ScenesViewModel> viewModelRef;
    public Context context;
    /**
     * Set by a listener to the segmented or fallback image, and cleared in onPostExecute.
     */
    public Bitmap bitmap;
    /**
     * Written by the listeners and polled by doInBackground; onPreExecute resets it so that each
     * run waits for its own result.
     */
    public boolean done = false;
    public BitmapCallback callback;

    public SegmentTask(ScenesViewModel sceneViewModel, BitmapCallback down1) {
        viewModelRef = new WeakReference<>(sceneViewModel);
        context = sceneViewModel.getApplication();
        callback = down1;
    }

    @Override
    public Void doInBackground(String... strArr) {
        // The file is decoded with sampling toward half the screen size to limit memory, then
        // scaled up to the full screen size.
        Bitmap decodeFile = FilterShop.decodeSampledBitmap(context, strArr[0], BitmapUtils.getScreenWidth() / 2, BitmapUtils.getScreenHeight() / 2);
        if (decodeFile != null) {
            decodeFile = FilterShop.scaleBitmap(decodeFile, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
            int rotation = AppConfig.readRotation(context, strArr[0]);
            Bitmap rotated = AppConfig.rotateBitmap(rotation, decodeFile);
            ScenesViewModel sceneViewModel = viewModelRef.get();
            if (sceneViewModel != null) {
                ImageState imageState = sceneViewModel.sceneState;
                // A copy becomes the unsegmented source. resultBitmap starts as a second copy, so
                // the scene has an image even before any listener writes one.
                imageState.bitmap = Bitmap.createBitmap(rotated);
                imageState.rotation = AppConfig.readRotation(context, strArr[0]);
                imageState.resultBitmap = Bitmap.createBitmap(imageState.bitmap);
                // width and height hold the rotated size; every listener scales its result back to
                // these values, so the cut-out matches the displayed image.
                imageState.width = imageState.bitmap.getWidth();
                imageState.height = imageState.bitmap.getHeight();
                try {
                    boolean flag = AppConfig.enabled;
                    if (Build.VERSION.SDK_INT >= 24) {
                        SubjectSegmenterConfig.Builder builder = new SubjectSegmenterConfig.Builder();
                        builder.foregroundEnabled = true;
                        subjectSegmenter = SegmenterFactory.createSubjectSegmenter(new SubjectSegmenterConfig(builder));
                        FrameImage createFromBitmap = FrameImage.create(imageState.bitmap, 0);
                        subjectSegmenter.a(createFromBitmap).addOnSuccessListener(new BitmapSuccessListener(this, imageState)).addOnFailureListener(new FallbackFailureListener(this, imageState));
                    } else {
                        PersonSegmenterConfig.Builder builder = new PersonSegmenterConfig.Builder();
                        builder.mode = 2;
                        segmenter = SegmenterFactory.createSegmenter(new PersonSegmenterConfig(builder));
                        FrameImage createFromBitmap = FrameImage.create(imageState.bitmap, 0);
                        int w = imageState.bitmap.getWidth();
                        int h = imageState.bitmap.getHeight();
                        // The mask listener needs the source pixels as ARGB ints. input holds them
                        // row by row, and output, of the same size, receives the masked pixels.
                        int[] input = new int[w * h];
                        imageState.bitmap.getPixels(input, 0, w, 0, 0, w, h);
                        int[] output = new int[w * h];
                        segmenter.a(createFromBitmap).addOnSuccessListener(new MaskSuccessListener(this, h, w, output, input, imageState)).addOnFailureListener(new FailureListener(this, imageState));
                    }
                    // wait until one of the listeners has produced the result
                    while (!done) {
                        // Play Services task listeners run on the main thread by default, so this
                        // thread only sleeps in 500 ms steps between checks of done. An interrupt
                        // is ignored and the wait goes on.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        bitmap = null;
        // The API check takes the same branch as in doInBackground, so it closes the segmenter
        // that this run created.
        if (Build.VERSION.SDK_INT >= 24) {
            if (subjectSegmenter != null) {
                subjectSegmenter.close();
                subjectSegmenter = null;
            }
        } else {
            if (segmenter != null) {
                segmenter.close();
                segmenter = null;
            }
        }
        callback.onDone();
        ScenesViewModel sceneViewModel = viewModelRef.get();
        if (sceneViewModel != null) {
            sceneViewModel.sendMessage(2);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        viewModelRef.get().sendMessage(1);
        done = false;
    }

}
