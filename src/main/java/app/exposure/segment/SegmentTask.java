/*
 * Runs subject segmentation off the main thread and then opens the exposure editor with the
 * cut-out. onPreExecute clears the activity's isFinished flag. doInBackground sets up one of two
 * segmenters depending on the SDK level, attaches success and failure listeners, and polls every
 * 500 ms until isFinished is set. onPostExecute closes the segmenter, copies bitmaps into static
 * fields of CutOutEditActivity and DoubleExposureActivity, and starts ExposureChangeActivity. If
 * no bitmap came back, it shows a recognition-failure toast instead.
 */
package app.exposure.segment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.jalrevik.CutOutEditActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.example.blendexposure.ExposureChangeActivity;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.s.camera.v2.R;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;

public class SegmentTask extends AsyncTask<Void, Void, Bitmap> {

    public final DoubleExposureActivity.SegmentLauncher host;


    public SegmentTask(DoubleExposureActivity.SegmentLauncher launcher) {
        this.host = launcher;
    }

    @Override // android.os.AsyncTask
    public Bitmap doInBackground(Void... params) {
        // This value is returned only when setup throws or runs out of memory, and onPostExecute
        // reports that null as a recognition failure.
        Bitmap bitmap = null;
        try {
            // The listeners receive this bitmap as their fallback result.
            Bitmap copy = Bitmap.createBitmap(this.host.activity.sourceBitmap);
            // API 24 and up uses subjectSegmenter and lower levels use segmenter; onPostExecute
            // repeats this SDK test to close the one that was created.
            if (Build.VERSION.SDK_INT >= 24) {
                d.r.e.b.d.d.b_2.a optionsBuilder = new d.r.e.b.d.d.b_2.a();
                optionsBuilder.a = true;
                d.r.e.b.d.d.b_2 subjectSegmenterOptions = new d.r.e.b.d.d.b_2(optionsBuilder);
                this.host.activity.subjectSegmenter = d.q.b.o.h(subjectSegmenterOptions);
                this.host.activity.subjectSegmenter.a(d.r.e.b.a.a.a(copy, this.host.activity.rotation)).addOnSuccessListener(new SubjectMaskListener(this, copy)).addOnFailureListener(new SubjectFailureListener(this, copy));
                // wait until one of the listeners has published the result
                while (true) {
                    // The wait has no timeout and ends only when a listener sets isFinished.
                    DoubleExposureActivity activity = this.host.activity;
                    if (activity.isFinished) {
                        // isReady is copied into AppConfig.cutOutReady before returning, so it
                        // reflects the listener that has just finished.
                        AppConfig.cutOutReady = CutOutEditActivity.isReady;
                        return activity.resultBitmap;
                    }
                    // An interrupt is ignored and polling simply continues.
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                d.r.e.b.d.c.a.a_2 optionsBuilder = new d.r.e.b.d.c.a.a_2();
                optionsBuilder.a = 2;
                d.r.e.b.d.c.a options = new d.r.e.b.d.c.a(optionsBuilder);

                this.host.activity.segmenter = d.q.b.o.g(options);
                d.r.e.b.a.a inputImage = d.r.e.b.a.a.a(copy, this.host.activity.rotation);
                int width = copy.getWidth();
                int height = copy.getHeight();
                // Both arrays hold one int per pixel, so a 1000 by 800 image needs 800,000 entries
                // in each.
                int[] pixels = new int[width * height];
                int[] outPixels = new int[width * height];
                copy.getPixels(pixels, 0, width, 0, 0, width, height);
                // MaskPixelListener reads pixels as its source and writes the masked result into
                // outPixels.
                this.host.activity.segmenter.a(inputImage).addOnSuccessListener(new MaskPixelListener(this, height, width, outPixels, pixels, copy)).addOnFailureListener(new MaskFailureListener(this, copy));
                // wait until one of the listeners has published the result
                while (true) {
                    DoubleExposureActivity activity = this.host.activity;
                    if (activity.isFinished) {
                        AppConfig.cutOutReady = CutOutEditActivity.isReady;
                        return activity.resultBitmap;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        // Only reached after the catch, so the result is null.
        return bitmap;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Closing runs on the main thread after polling has ended, and the field is set to null
        // afterwards so the next run does not close it again.
        if (Build.VERSION.SDK_INT >= 24) {
            SubjectSegmenter subjectSegmenter = this.host.activity.subjectSegmenter;
            if (subjectSegmenter != null) {
                subjectSegmenter.close();
                this.host.activity.subjectSegmenter = null;
            }
        } else {
            Segmenter segmenter = this.host.activity.segmenter;
            if (segmenter != null) {
                segmenter.close();
                this.host.activity.segmenter = null;
            }
        }
        if (bitmap != null) {
            try {
                // The original source is saved here before sourceBitmap is replaced by the cut-out
                // below, so this order must stay.
                CutOutEditActivity.sourceBitmap = Bitmap.createBitmap(this.host.activity.sourceBitmap);
                // The activity's resultBitmap is the same object that doInBackground returned as
                // bitmap.
                CutOutEditActivity.resultBitmap = Bitmap.createBitmap(this.host.activity.resultBitmap);
                CutOutEditActivity.imageRotation = this.host.activity.rotation;
                this.host.activity.sourceBitmap = Bitmap.createBitmap(this.host.activity.resultBitmap);
                this.host.activity.editor.setBitmap(this.host.activity.sourceBitmap);
                // The layers are built only after the editor holds the cut-out and its paint has
                // been reset.
                this.host.activity.editor.paint.reset();
                DoubleExposureActivity.frontBitmap = this.host.activity.editor.createLayer(1);
                Bitmap overlay = this.host.activity.overlayBitmap;
                DoubleExposureActivity.backBitmap = this.host.activity.editor.createLayer(0);
                DoubleExposureActivity.blendedBitmap = this.host.activity.editor.scaleBitmap(overlay);
                DoubleExposureActivity.overlayWidth = this.host.activity.editor.scaleBitmap(overlay).getWidth();
                DoubleExposureActivity.overlayHeight = this.host.activity.editor.scaleBitmap(overlay).getHeight();
                // The loading indicator is dismissed before the next activity is started.
                ImageSaver.dismissLoading();
                DoubleExposureActivity activity = this.host.activity;
                Intent intent = new Intent(activity, ExposureChangeActivity.class);
                intent.putExtra("input_file_path", activity.inputFilePath);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            } catch (Exception e) {
                // Any failure while copying bitmaps or building layers ends the same way as a null
                // result.
                ImageSaver.dismissLoading();
                ToastUtils.makeText(this.host.activity, R.string.recognition_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            ImageSaver.dismissLoading();
            ToastUtils.makeText(this.host.activity, R.string.recognition_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before polling starts. Without this reset, a flag left true by
        // an earlier run would end the wait at once and return the old resultBitmap.
        this.host.activity.isFinished = false;
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Void... params) {
        super.onProgressUpdate(params);
    }
}
