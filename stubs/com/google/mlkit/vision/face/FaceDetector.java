// Stand-in for ML Kit's FaceDetector (no registry reachable here serves ML Kit). a(image) is
// process: the face is the largest skin-coloured region of the upright image (none when there is
// no such region or it is narrower than minFaceSize); its contour points are placed in proportion
// inside that region, with ML Kit's contour order and point counts. The list is delivered through
// a play-services Task, which calls exactly one listener.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.PixelRules;

import java.util.ArrayList;
import java.util.List;

import app.vision.face.detect.model.ContourData;
import app.vision.face.detect.model.DetectedFace;
import app.vision.face.detect.model.FaceDetectOptions;

public class FaceDetector {
    /** Per contour: points, then centre x, y and radius x, y of an ellipse (closed) or, when the
     *  count is below 16 and not 36, a curve from cx-rx to cx+rx bulging by ry (in face units). */
    private static final float[][] CONTOURS = {
            {36, 0.5f, 0.5f, 0.5f, 0.5f},          // face
            {5, 0.30f, 0.30f, 0.12f, -0.03f},      // left eyebrow top
            {5, 0.30f, 0.33f, 0.12f, -0.02f},      // left eyebrow bottom
            {5, 0.70f, 0.30f, 0.12f, -0.03f},      // right eyebrow top
            {5, 0.70f, 0.33f, 0.12f, -0.02f},      // right eyebrow bottom
            {16, 0.32f, 0.42f, 0.09f, 0.04f},      // left eye
            {16, 0.68f, 0.42f, 0.09f, 0.04f},      // right eye
            {11, 0.5f, 0.72f, 0.15f, -0.02f},      // upper lip top
            {9, 0.5f, 0.75f, 0.13f, 0.0f},         // upper lip bottom
            {9, 0.5f, 0.76f, 0.13f, 0.0f},         // lower lip top
            {9, 0.5f, 0.80f, 0.14f, 0.02f},        // lower lip bottom
            {2, 0.5f, 0.50f, 0.0f, 0.08f},         // nose bridge
            {3, 0.5f, 0.62f, 0.06f, 0.02f},        // nose bottom
            {1, 0.25f, 0.62f, 0.0f, 0.0f},         // left cheek
            {1, 0.75f, 0.62f, 0.0f, 0.0f},         // right cheek
    };

    public final FaceDetectOptions options;
    private boolean closed;

    public FaceDetector(FaceDetectOptions options) {
        this.options = options;
    }

    public Task<List<DetectedFace>> a(InputImage image) {
        return process(image);
    }

    /**
     * Detection runs on the calling thread and returns an already completed Task; ML Kit runs
     * detection in the background and completes the Task later.
     */
    public Task<List<DetectedFace>> process(InputImage image) {
        try {
            if (closed) {
                throw new IllegalStateException("FaceDetector is closed");
            }
            Bitmap upright = image.upright();
            List<DetectedFace> faces = new ArrayList<>();
            Rect box = PixelRules.largestSkinRegion(upright);
            // At most one face comes back here; ML Kit's detector reports every face it finds.
            if (box != null && box.width() >= options.minFaceSize * upright.getWidth() && box.height() > 1) {
                ArrayList<ContourData> contours = new ArrayList<>();
                if (options.contourMode == 2) {
                    for (int type = 0; type < CONTOURS.length; type++) {
                        contours.add(new ContourData(type + 1, place(CONTOURS[type], box)));
                    }
                }
                faces.add(new DetectedFace(box, contours));
            }
            return Tasks.forResult(faces);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static List<PointF> place(float[] c, Rect box) {
        int n = (int) c[0];
        List<PointF> points = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            float u, v;
            if (n == 16 || n == 36) {
                double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
                u = c[1] + c[3] * (float) Math.cos(angle);
                v = c[2] + c[4] * (float) Math.sin(angle);
            } else if (n == 2) {
                u = c[1];
                v = c[2] + (i == 0 ? -c[4] : c[4]);
            } else {
                float t = n == 1 ? 0.5f : i / (float) (n - 1);
                u = c[1] - c[3] + 2 * c[3] * t;
                v = c[2] + c[4] * (float) Math.sin(Math.PI * t);
            }
            points.add(new PointF(box.left + u * box.width(), box.top + v * box.height()));
        }
        return points;
    }

    public void close() {
        closed = true;
    }
}
