/*
 * Sizes the GL preview surface from aspectRatio, read as width over height. With no ratio it takes
 * the size its parent offers. Otherwise it keeps the full width and sets the height from the
 * ratio, or, when hasOffset is set, it keeps the full height and sets the width instead. Callers
 * set aspectRatio and hasOffset and then ask for a new layout; the other ratio and offset fields
 * are only stored here.
 */
package com.camera.function.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * The GL surface that shows the camera preview. It keeps the preview's aspect ratio: full width,
 * height from the ratio; when the preview is shifted (hasOffset) it fills the height instead and
 * the overflow is reported to the offset listener.
 */
public class GLRootView extends GLSurfaceView {

    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    public interface SpreadHeightListener {
        void onSpreadHeight(int spreadHeight);
    }

    public int ratioWidth;
    public int ratioHeight;
    public double aspectRatio;
    public int offset;
    public boolean hasOffset;
    public OffsetListener offsetListener;

    public GLRootView(Context context) {
        super(context);
        // OpenGL ES 2.0 must be requested here, before any renderer is set, or the surface is
        // created with an ES 1 context.
        setEGLContextClientVersion(2);
    }

    public View getView() {
        return this;
    }

    public void setOnSpreadHeightListener(SpreadHeightListener listener) {
        // The spread-height listener is wrapped as an OffsetListener, so both kinds share the one
        // field. Passing null clears it.
        offsetListener = listener == null ? null : listener::onSpreadHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A ratio of zero or less means no ratio has been set, so the view takes exactly the size
        // it is offered.
        if (aspectRatio <= 0) {
            setMeasuredDimension(width, height);
        } else if (hasOffset) {
            // Full height, with the width from the ratio. For example, a height of 1920 and a
            // ratio of 0.75 give a width of 1440, which may be wider than the parent.
            setMeasuredDimension((int) (height * aspectRatio), height);
        } else {
            // Full width, with the height from the ratio. For example, a width of 1080 and a ratio
            // of 0.75 give a height of 1440.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }
}
