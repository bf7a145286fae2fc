// Stand-in for ML Kit's SubjectSegmenter (no registry reachable here serves ML Kit). a(image) is
// process: the foreground bitmap keeps the pixels whose colour differs from the border's mean and
// makes every other pixel 0x00000000; it is delivered through a play-services Task, which calls
// exactly one listener.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.PixelRules;

import app.vision.ml.core.segment.subject.SubjectResult;

public class SubjectSegmenter {
    public final boolean foregroundEnabled;
    private boolean closed;

    public SubjectSegmenter(boolean foregroundEnabled) {
        this.foregroundEnabled = foregroundEnabled;
    }

    public Task<SubjectResult> a(InputImage image) {
        return process(image);
    }

    /**
     * Segmentation runs on the caller's thread and returns a completed Task; ML Kit segments in
     * the background.
     */
    public Task<SubjectResult> process(InputImage image) {
        try {
            if (closed) {
                throw new IllegalStateException("SubjectSegmenter is closed");
            }
            if (!foregroundEnabled) {
                return Tasks.forResult(new SubjectResult(null));
            }
            Bitmap upright = image.upright();
            int w = upright.getWidth();
            int h = upright.getHeight();
            boolean[] fg = PixelRules.foreground(upright);
            int[] px = new int[w * h];
            upright.getPixels(px, 0, w, 0, 0, w, h);
            for (int i = 0; i < px.length; i++) {
                if (!fg[i]) {
                    px[i] = 0;
                }
            }
            return Tasks.forResult(new SubjectResult(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void close() {
        closed = true;
    }
}
