/*
 * Draws one bitmap scaled to fit and centred, and keeps the undo history for the edit tools.
 * lastList is a stack whose last entry is the base every tool renders from. showPreview swaps the
 * shown bitmap without touching history, commit pushes it, and undoStep/redoStep move entries
 * between the two lists. markEntry records the stack height when a tool opens, so restore(false)
 * can drop that tool's commits. Each change of bitmap or size recomputes the fit matrix and
 * reports the photo rectangle to the LineLimitInterface.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The body shape screen's photo: it shows the current bitmap fitted in the view and keeps the
 * history. lastList holds the committed states (the original first, the base of the next edit
 * last), nextList the states stepped back over. A tool shows its preview over the base and
 * commits it as a step; leaving a tool without keeping drops the steps made inside it.
 */
public class PhotoSurfaceView extends View {
    /** Told the photo's rectangle on the view whenever it changes, so the guides stay on the photo. */
    public interface LineLimitInterface {
        void onLimit(RectF imageRect);
    }

    public final ArrayList<Bitmap> lastList = new ArrayList<>();
    public final ArrayList<Bitmap> nextList = new ArrayList<>();
    public Bitmap bitmap;
    public boolean showOriginal;
    public String outputPath;
    /**
     * Height of lastList when the current tool opened; restore(false) trims back to it.
     */
    public int entrySize = 1;
    private LineLimitInterface lineLimit;
    private final RectF imageRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PhotoSurfaceView(Context context) {
        super(context);
    }

    public PhotoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bitmap; with reset it becomes the original and the history starts over. */
    public void setImage(Bitmap image, boolean reset) {
        bitmap = image;
        if (reset) {
            lastList.clear();
            nextList.clear();
            // The original stays at index 0; undoStep stops at one entry, so it is never removed.
            lastList.add(image);
            entrySize = 1;
        }
        updateRect();
    }

    public void setOutPutPath(String path) {
        outputPath = path;
    }

    public void setLineLimitInterface(LineLimitInterface limit) {
        lineLimit = limit;
        updateRect();
    }

    public int getLastListSize() {
        return lastList.size();
    }

    public int getNextListSize() {
        return nextList.size();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The state the next edit starts from. */
    public Bitmap getBaseBitmap() {
        return lastList.isEmpty() ? bitmap : lastList.get(lastList.size() - 1);
    }

    public Bitmap getOriginalBitmap() {
        return lastList.isEmpty() ? bitmap : lastList.get(0);
    }

    public void showPreview(Bitmap preview) {
        bitmap = preview;
        updateRect();
    }

    /** Keeps the shown bitmap as a step; returns whether it differed from the base. */
    public boolean commit() {
        // Committing the base itself, or nothing, adds no step; identity is compared, not pixels.
        if (bitmap == null || bitmap == getBaseBitmap()) {
            return false;
        }
        lastList.add(bitmap);
        nextList.clear();
        return true;
    }

    /** Marks where the tool now opened began: restore(false) comes back to it. */
    public void markEntry() {
        // Any preview left on screen is discarded so the tool starts from the committed base.
        bitmap = getBaseBitmap();
        entrySize = lastList.size();
        updateRect();
    }

    public void undoStep() {
        if (lastList.size() > 1) {
            nextList.add(lastList.remove(lastList.size() - 1));
        }
        showPreview(getBaseBitmap());
    }

    public void redoStep() {
        if (!nextList.isEmpty()) {
            lastList.add(nextList.remove(nextList.size() - 1));
        }
        showPreview(getBaseBitmap());
    }

    /** Leaves a tool: keep makes its steps part of the photo, otherwise they are dropped. */
    public void restore(boolean keep) {
        if (!keep) {
            // Math.max keeps the original even if entrySize is 0. E.g. entry at 2 with 4 entries:
            // two are removed, leaving the original and the step before the tool.
            while (lastList.size() > Math.max(1, entrySize)) {
                lastList.remove(lastList.size() - 1);
            }
        }
        nextList.clear();
        // The current height becomes the new entry point, so a later restore(false) keeps what was
        // just kept.
        entrySize = lastList.size();
        showPreview(getBaseBitmap());
    }

    /** The shown bitmap's rectangle on the view (fitted and centred). */
    public RectF getImageRect() {
        return new RectF(imageRect);
    }

    /** Maps view points onto the shown bitmap, in place. */
    public void mapToBitmap(float[] points) {
        Matrix inverse = new Matrix();
        // Inverted on each call so it follows the latest fit, which changes with the shown
        // bitmap's size.
        matrix.invert(inverse);
        inverse.mapPoints(points);
    }

    /** Maps view distance onto the shown bitmap. */
    public float scaleToBitmap(float distance) {
        // Uses width only, which holds because the fit scale is the same on both axes; e.g. a 1000
        // px wide bitmap shown 500 px wide maps 24 to 48.
        return imageRect.width() <= 0 || bitmap == null ? distance : distance * bitmap.getWidth() / imageRect.width();
    }

    private void updateRect() {
        matrix.reset();
        imageRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // The fit scale is the smaller ratio; e.g. 2000x1000 in a 1000x1000 view gives 0.5, a
            // 1000x500 image offset 250 down.
            float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(imageRect);
            // The listener hears only when a real rectangle exists, not while the view is unsized
            // or the bitmap missing.
            if (lineLimit != null) {
                lineLimit.onLimit(getImageRect());
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While showOriginal is set, the first history entry is drawn into imageRect, the shown
        // bitmap's rectangle, so an original of another size is stretched to fit it.
        Bitmap shown = showOriginal ? getOriginalBitmap() : bitmap;
        if (shown == null || shown.isRecycled()) {
            return;
        }
        if (shown == bitmap) {
            canvas.drawBitmap(shown, matrix, paint);
        } else {
            canvas.drawBitmap(shown, null, imageRect, paint);
        }
    }
}
