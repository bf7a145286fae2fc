/*
 * A view that hands all its drawing to a CameraManager and, once imageWidth and imageHeight are
 * both nonzero, sizes itself to keep aspectRatio. When invalidateTask is posted on the view's
 * handler, it redraws the view and posts itself again every 100 ms until it is removed from that
 * handler. Any exception thrown by the renderer's draw is caught and dropped, so that frame simply
 * goes undrawn.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import app.camera.preview2.CameraManager;

public class CanvasView extends View {
    public final Handler handler = new Handler();
    public final CameraManager renderer;
    public double aspectRatio;
    public int imageWidth;
    public int imageHeight;

    // Redraws the view and reschedules itself every 100 ms once posted
    public final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, 100);
        }
    };

    public CanvasView(Context context, CameraManager renderer) {
        super(context);
        this.renderer = renderer;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            renderer.draw(canvas);
        } catch (Exception ignored) {}
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Once the image size is known, the height follows the width and the aspect ratio
        if (imageWidth != 0 && imageHeight != 0) {
            // aspectRatio is width over height and must be set along with the image size, since a
            // ratio of 0 divides to an invalid height. For example, a width of 1080 with a ratio
            // of 1.5 gives a height of 720, whatever height the parent offered.
            int newHeight = (int) (width / aspectRatio);
            setMeasuredDimension(width, newHeight);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
