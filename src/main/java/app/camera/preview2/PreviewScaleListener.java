/*
 * Turns a pinch gesture into camera zoom through the shared CameraManager. onScaleBegin stores the
 * finger span as a baseline, and onScale divides the current span by it, maps the result to a zoom
 * position, applies it, shows the new ratio and flags a size change. onScaleBegin must run first
 * in each gesture, or onScale uses a stale baseline.
 */
package app.camera.preview2;

import android.view.ScaleGestureDetector;

public class PreviewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CameraManager activity;

    public PreviewScaleListener(CameraManager activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentSpan = detector.getCurrentSpan();
        CameraManager activity = this.activity;
        float scaleFactor = currentSpan / activity.baseSpan;
        // Map a span growth of 1x..2x onto zoom positions 1..100
        int newZoomPos;
        if (scaleFactor <= 1.0f) {
            newZoomPos = 1;
        } else if (scaleFactor >= 2.0f) {
            newZoomPos = 100;
        } else {
            // Example: a span grown to 1.5 times the baseline gives (1.5 - 1) * 100 = 50,
            // truncated toward zero.
            newZoomPos = (int) ((scaleFactor - 1.0f) * 100.0f);
        }

        activity.zoomChanged = true;

        activity.setZoom(newZoomPos);
        this.activity.activity.showMessage("x " + this.activity.zoomRatio);
        CameraManager.sizeChanged = true;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Baseline is the span at gesture start, so zoom depends on growth within this pinch only.
        this.activity.baseSpan = detector.getCurrentSpan();
        CameraManager.sizeChanged = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
