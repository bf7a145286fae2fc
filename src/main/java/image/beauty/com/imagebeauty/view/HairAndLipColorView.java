/*
 * Builds the overlay by layering bitmaps of the picture's size. setBitmap copies the source and
 * creates the stroke-mask and blend bitmaps, setMask rasterises the face region, and setColor or
 * setWhiten makes the recoloured copy. Every change ends in redrawPaths or rebuildBlend, which
 * redraw the mask from scratch and cut the colour to it, so these calls must follow setBitmap to
 * have any effect. Touches in paint or eraser mode add strokes in bitmap pixels. onDraw and
 * getSaveBitmap lay the masked colour over the source at the chosen opacity.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrevik.gesture.views.GestureFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hair colour, lipstick and teeth whitening. The recoloured picture (colorBitmap) shows through a
 * mask: the lip outline from the face points (maskBitmap) plus the strokes the user paints, less
 * the strokes erased (pathBitmap). The masked colour (blendBitmap) is laid over the picture at the
 * chosen alpha.
 */
public class HairAndLipColorView extends BeautyImageView {
    /** A painted (or erased) stroke in bitmap pixels. */
    public static class PathItem {
        /**
         * In bitmap pixel coordinates, as produced by toBitmap.
         */
        public final Path path;
        public final boolean erase;
        /**
         * Stroke width in bitmap pixels, fixed when the stroke starts.
         */
        public final float width;

        public PathItem(Path path, boolean erase, float width) {
            this.path = path;
            this.erase = erase;
            this.width = width;
        }
    }

    public boolean isLip;
    /** 0 no brush, 1 paint, 2 eraser. */
    public int mode;
    public boolean canDrawPath = true;
    public List<PathItem> paths = new ArrayList<>();
    public List<PathItem> redoPaths = new ArrayList<>();
    public PathItem currentPath;
    public int undoCount;
    public Bitmap sourceBitmap, maskBitmap, blendBitmap, pathBitmap, colorBitmap, eraseBitmap;
    public Canvas pathCanvas;
    public GestureFrameLayout gestureView;
    private int alphaPercent = 70;
    private int paintWidth = 38;
    /**
     * Radius in view pixels of the circle drawn at the view's centre while showCircle is set.
     */
    private int radius = 19;
    private boolean showCircle;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blendPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public HairAndLipColorView(Context context) {
        super(context);
    }

    public HairAndLipColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHairAndLipColorGestureView(GestureFrameLayout gestureView) {
        this.gestureView = gestureView;
    }

    public int getMode() {
        return mode;
    }

    public void switchToPaint() {
        mode = 1;
    }

    public void switchToEraser() {
        mode = 2;
    }

    public void setCanDrawPath(boolean canDrawPath) {
        this.canDrawPath = canDrawPath;
    }

    /** Opacity of the colour in percent. */
    public void setAlpha(int percent) {
        // Clamped to 0..100. onDraw turns it into 0..255, so the default 70 draws at 178.
        alphaPercent = Math.max(0, Math.min(100, percent));
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
        invalidate();
    }

    /** Starts on a copy of {@code source}; {@code mask} (bitmap pixels) is the region coloured without painting. */
    public void setBitmap(Bitmap source, Path mask) {
        resetView();
        // The view owns this copy and recycles it in resetView; the caller's bitmap is not
        // touched.
        sourceBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        pathBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        blendBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // pathCanvas draws into pathBitmap, the mask of where the colour shows.
        pathCanvas = new Canvas(pathBitmap);
        setMask(mask);
    }

    /** The region from the face points; null for none. */
    public void setMask(Path mask) {
        if (sourceBitmap == null) {
            return;
        }
        // The old region is recycled before the new one is drawn; a null path leaves only the
        // strokes.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (mask != null) {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            new Canvas(maskBitmap).drawPath(mask, paint);
        }
        // The mask has to be rebuilt because the region is its base layer.
        redrawPaths();
    }

    /** Colour blend: the colour's hue and saturation, the picture's brightness. */
    public void setColor(int color) {
        if (sourceBitmap == null) {
            return;
        }
        float[] target = new float[3];
        Color.colorToHSV(color, target);
        setColorBitmap(target, false);
    }

    /** Teeth: most of the yellow taken out and the brightness raised. */
    public void setWhiten() {
        if (sourceBitmap != null) {
            setColorBitmap(null, true);
        }
    }

    private void setColorBitmap(float[] target, boolean whiten) {
        int w = sourceBitmap.getWidth(), h = sourceBitmap.getHeight();
        int[] px = new int[w * h];
        sourceBitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            Color.colorToHSV(px[i], hsv);
            if (whiten) {
                // Whitening keeps a quarter of the saturation and raises brightness by 15% plus
                // 0.05, capped at 1. Saturation 0.4 becomes 0.1, brightness 0.8 becomes 0.97, and
                // 0.9 is capped at 1.
                hsv[1] *= 0.25f;
                hsv[2] = Math.min(1f, hsv[2] * 1.15f + 0.05f);
            } else {
                // Hue and saturation come from the colour and brightness from the pixel, so the
                // highlights and shadows of hair or lips survive.
                hsv[0] = target[0];
                hsv[1] = target[1];
            }
            // The pixel's own alpha is kept.
            px[i] = Color.HSVToColor(Color.alpha(px[i]), hsv);
        }
        // The old colour layer is freed before it is replaced. The blend is then rebuilt so the
        // new colour shows at once.
        if (colorBitmap != null) {
            colorBitmap.recycle();
        }
        colorBitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        rebuildBlend();
    }

    /** Draws the mask again from the face region and every stroke, then the masked colour. */
    public void redrawPaths() {
        if (pathCanvas == null) {
            return;
        }
        // The mask is redrawn from nothing in order: region, finished strokes, then the stroke in
        // progress. So a later paint stroke refills what an earlier erase cleared, and an erase
        // also cuts into the face region.
        pathBitmap.eraseColor(Color.TRANSPARENT);
        if (maskBitmap != null) {
            pathCanvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        for (PathItem item : paths) {
            drawStroke(item);
        }
        if (currentPath != null) {
            drawStroke(currentPath);
        }
        rebuildBlend();
    }

    private void drawStroke(PathItem item) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(item.width);
        strokePaint.setColor(Color.WHITE);
        // CLEAR makes the covered mask pixels transparent, so an erase stroke removes coverage
        // instead of painting. The Xfermode, or null, is set every time because strokePaint is
        // shared between stroke kinds.
        strokePaint.setXfermode(item.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        pathCanvas.drawPath(item.path, strokePaint);
    }

    private void rebuildBlend() {
        if (blendBitmap == null || colorBitmap == null) {
            return;
        }
        // Cleared first so that nothing of an earlier colour or mask remains.
        blendBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(blendBitmap);
        canvas.drawBitmap(colorBitmap, 0, 0, null);
        Paint in = new Paint();
        // DST_IN keeps the colour only where the mask has alpha, scaled by that alpha, so
        // antialiased edges fade out.
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(pathBitmap, 0, 0, in);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }
        canvas.save();
        // The picture and its overlay are drawn in bitmap coordinates through the same fit that
        // touches are mapped with.
        canvas.concat(fitMatrix(sourceBitmap));
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        blendPaint.setAlpha(alphaPercent * 255 / 100);
        canvas.drawBitmap(blendBitmap, 0, 0, blendPaint);
        canvas.restore();
        if (showCircle) {
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setStyle(Paint.Style.STROKE);
            circle.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only while drawing is allowed, a brush mode is chosen and a picture
        // is loaded. Returning false otherwise leaves the touch to other views.
        if (!canDrawPath || mode == 0 || sourceBitmap == null) {
            return false;
        }
        PointF p = toBitmap(event.getX(), event.getY(), sourceBitmap);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(p.x, p.y);
                // the brush width is given on the screen: on the bitmap it is as wide as it looks
                currentPath = new PathItem(path, mode == 2, paintWidth * sourceBitmap.getWidth() / fitRect(sourceBitmap).width());
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.path.lineTo(p.x, p.y);
                    // Every move redraws the whole mask and blend so the stroke shows under the
                    // finger; the cost grows with picture size and stroke count.
                    redrawPaths();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // The tiny extra segment gives a tap without movement a non-empty path, which
                    // the round cap draws as a dot.
                    currentPath.path.lineTo(p.x + 0.1f, p.y);
                    paths.add(currentPath);
                    currentPath = null;
                    // A new stroke drops the strokes kept for redo and disables the redo button.
                    redoPaths.clear();
                    if (activity != null) {
                        activity.redoButton.setEnabled(false);
                    }
                    redrawPaths();
                    onEdited();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The picture with the colour laid over it, at the picture's size. */
    public Bitmap getSaveBitmap() {
        // A new copy owned by the caller, with the overlay at the same opacity as on screen and at
        // full picture resolution.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        blendPaint.setAlpha(alphaPercent * 255 / 100);
        new Canvas(result).drawBitmap(blendBitmap, 0, 0, blendPaint);
        return result;
    }

    /** Drops the strokes and the bitmaps of the last tool. */
    public void resetView() {
        paths.clear();
        redoPaths.clear();
        currentPath = null;
        undoCount = 0;
        // Only bitmaps not yet recycled are recycled. All references are then nulled, so setColor,
        // setMask and redrawPaths do nothing until setBitmap runs again.
        for (Bitmap bitmap : new Bitmap[]{sourceBitmap, maskBitmap, blendBitmap, pathBitmap, colorBitmap, eraseBitmap}) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        sourceBitmap = maskBitmap = blendBitmap = pathBitmap = colorBitmap = eraseBitmap = null;
        pathCanvas = null;
    }
}
