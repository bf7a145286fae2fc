/*
 * Applies a new preview width and height to the GL preview view and to the canvas overlay,
 * skipping whichever view is absent. For the GL view it stores the size and width/height aspect
 * ratio, uses full parent width with wrapped height, and works out a horizontal offset when a 16:9
 * preview sits on a screen taller than 16:9. The offset listener then gets that offset, or 0,
 * before layout is requested. The canvas gets the same size and ratio and is made visible.
 */
package app.camera.preview2;

import android.view.View;
import android.widget.FrameLayout;

import app.ui.common.DisplayUtils;

import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.CanvasView;

import java.util.Objects;

public class PreviewSizeUpdater implements Runnable {
    public final PreviewHolder host;
    public final int width, height;

    public PreviewSizeUpdater(PreviewHolder host, int width, int height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        GLRootView glRootView = this.host.activity.glRootView;
        if (glRootView != null) {
            int width = this.width;
            int height = this.height;
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            glRootView.ratioWidth = width;
            glRootView.ratioHeight = height;
            // A height of 0 yields infinity or NaN from double division, not an exception.
            glRootView.aspectRatio = (double) width / height;
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            glRootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            // A 16:9 preview on a screen taller than 16:9 gets shifted by half of the overflow
            boolean offsetNeeded = false;
            // 1 / aspectRatio is height over width; the constant is 16/9 rounded to float, with a
            // 0.05 tolerance.
            if (Math.abs(1.0 / glRootView.aspectRatio - 1.7777777910232544) < 0.05) {
                double screenHeight = DisplayUtils.getScreenHeight();
                double screenWidth = DisplayUtils.getScreenWidth();
                if (screenHeight / screenWidth - 1.7777777910232544 > 0.05) {
                    // Example: preview 1080x1920 (ratio 0.5625) on a 1080x2340 screen: 2340 *
                    // 0.5625 - 1080 = 236.25, cast to 236, then integer-halved to 118.
                    glRootView.offset = (int) (screenHeight * glRootView.aspectRatio - screenWidth) / 2;
                    offsetNeeded = true;
                }
            }
            if (offsetNeeded) {
                glRootView.hasOffset = true;
                GLRootView.OffsetListener listener = glRootView.offsetListener;
                if (listener != null) {
                    listener.onOffsetChanged(glRootView.offset);
                }
            } else {
                glRootView.hasOffset = false;
                GLRootView.OffsetListener listener = glRootView.offsetListener;
                if (listener != null) {
                    // Sending 0 lets the listener clear an offset left by an earlier size.
                    listener.onOffsetChanged(0);
                }
            }
            glRootView.requestLayout();
        }
        CanvasView canvasView = this.host.activity.canvasView;
        if (canvasView != null) {
            int width = this.width;
            int height = this.height;
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            canvasView.imageWidth = width;
            canvasView.imageHeight = height;
            canvasView.aspectRatio = (double) width / height;
            canvasView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            canvasView.requestLayout();
            // Shown only after its size is set, so it is never visible with the previous ratio.
            this.host.activity.canvasView.setVisibility(View.VISIBLE);
        }

        Objects.requireNonNull(this.host.activity);
    }
}
