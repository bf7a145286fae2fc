/*
 * An editable bitmap view in which touch either changes the zoom matrix or draws into a copy of
 * currentBitmap, with finished edits going to undoList. onTouchEvent sends an event to zoom when
 * touch is off or the action is ZOOM. Otherwise strokes draw through touchToBitmap into the copy
 * that startStroke makes, while a lasso is only recorded in touchPath and lassoPath. On lift,
 * onTouchEnd pushes the edited bitmap, or closes the lasso and sets lassoReady. A LassoTask
 * started later reads lassoPath and currentBitmap and pushes its own result; the activity assigns
 * the buttons and loading view, and this view only toggles them.
 */
package com.jalrevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.loading.RotateLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut-out canvas of CutOutEditActivity. It measures itself to the shown bitmap's aspect ratio
 * and draws the bitmap over its whole area (so bitmaps scaled to the view size show the same).
 * With touch enabled a stroke erases (MANUAL_CLEAR), paints the source back (REPAIR_CLEAR) or draws
 * a lasso (AUTO_CLEAR), at offset pixels above the finger; otherwise a drag moves and a pinch zooms.
 * Each finished edit is a new bitmap pushed on undoList (at most 10).
 */
public class DrawViewEdit extends View {

    public enum DrawViewAction {ZOOM, AUTO_CLEAR, MANUAL_CLEAR, REPAIR_CLEAR}

    public CutOutEditActivity activity;

    /**
     * Bitmaps after each finished edit, oldest first, capped at 10 by pushHistory; the base image
     * from setBitmap is not added to it.
     */
    public final List<Bitmap> undoList = new ArrayList<>();
    /**
     * pushHistory empties it on every new edit.
     */
    public final List<Bitmap> redoList = new ArrayList<>();

    /**
     * The bitmap shown and edited: a stroke replaces it with a mutable copy, and a lasso replaces
     * it with the task's result.
     */
    public Bitmap currentBitmap;
    /**
     * The source image that REPAIR_CLEAR strokes paint from and that showOriginal displays.
     */
    public Bitmap originalSource;
    public Bitmap originalResult;

    public ImageView undoButton;
    public ImageView redoButton;
    public LinearLayout autoExcludeLayout;
    public ImageView autoExcludeButton;
    public TextView autoExcludeText;
    public TextView lassoGoButton;
    public RotateLoading loadingView;

    /** Lasso keeps what is inside the path when true, clears it when false. */
    public boolean autoExclude;
    /**
     * Vertical distance in view pixels between the finger and the edit point; edits land offset
     * pixels above the finger.
     */
    public float offset;
    public int autoClearSize = 60;
    /**
     * False sends every touch to zoom, whatever currentAction is.
     */
    public boolean touchEnabled;
    public boolean repairMode;
    /**
     * While true, onDraw shows originalSource, if set, with no lasso outline or brush circle.
     */
    public boolean showOriginal;
    public DrawViewAction currentAction = DrawViewAction.ZOOM;

    public final Path lassoPath = new Path();
    public final Path touchPath = new Path();
    /**
     * onTouchEnd sets it when a lasso is closed on lift.
     */
    public boolean lassoReady;
    public boolean lassoIncludesOrigin;
    /**
     * The running LassoTask; its onPostExecute sets this back to null.
     */
    public LassoTask lassoTask;

    /**
     * Size from the last onSizeChanged, for callers; drawing uses getWidth and getHeight.
     */
    public int viewWidth;
    public int viewHeight;

    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Message 0, sent when a finger lifts, hides the brush circle. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Clearing touching hides the brush circle and switches onDraw's lasso outline
                // from touchPath to lassoPath.
                touching = false;
                invalidate();
            }
        }
    };

    private final Matrix zoomMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint();
    /**
     * Non-null only during a stroke: startStroke sets it and a lift drops it, so ACTION_MOVE in
     * lasso mode draws nothing.
     */
    private Canvas bitmapCanvas;
    /**
     * The view-to-bitmap mapping, the inverse of drawMatrix, fixed at stroke start so the whole
     * stroke uses one mapping.
     */
    private final Matrix touchToBitmap = new Matrix();
    /**
     * True once a stroke has drawn into the copy; onTouchEnd turns it into one undo step.
     */
    private boolean stroked;
    private boolean touching;
    /**
     * Brush diameter in view pixels; startStroke converts it to bitmap pixels.
     */
    private float brushSize = 60;
    /**
     * lastX and lastY hold the previous point: offset-corrected during strokes, raw during zoom,
     * and lastX is NaN right after a pinch ends.
     */
    private float touchX, touchY, lastX, lastY, pinchDistance;

    public DrawViewEdit(Context context) {
        this(context, null);
    }

    public DrawViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(Color.WHITE);
        // The red circle previews the brush, and outlinePaint's white line draws the lasso.
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
        // Round caps and joins let the short segments of a stroke merge into one smooth band.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Shows bitmap. A base image (edit false) becomes the original source while
     * CutOutEditActivity.isReady is false, the original result after that; an edit leaves both.
     */
    public void setBitmap(Bitmap bitmap, boolean edit) {
        // A null bitmap leaves the view as it was.
        if (bitmap == null) {
            return;
        }
        currentBitmap = bitmap;
        if (!edit) {
            if (CutOutEditActivity.isReady) {
                originalResult = bitmap;
            } else {
                originalSource = bitmap;
            }
            // A new base image drops any zoom or pan, while an edit keeps it so the picture does
            // not jump.
            zoomMatrix.reset();
        }
        // requestLayout is needed because onMeasure sizes the view from the bitmap's aspect ratio.
        requestLayout();
        invalidate();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        invalidate();
    }

    public void setAction(DrawViewAction action) {
        currentAction = action;
        invalidate();
    }

    /** Drops the stroke in progress; a drawn lasso stays for the lasso-go button. */
    public void resetTouch() {
        touchPath.reset();
        touching = false;
        invalidate();
    }

    public void refreshCanvas() {
        // Any cached drawing is discarded before the redraw.
        destroyDrawingCache();
        invalidate();
    }

    /** A finger lifted: a finished stroke becomes an undo step, a drawn lasso becomes ready. */
    public void onTouchEnd() {
        if (stroked) {
            stroked = false;
            pushHistory(currentBitmap);
        } else if (currentAction == DrawViewAction.AUTO_CLEAR && !lassoPath.isEmpty()) {
            // close joins the last point back to the first, so the lasso encloses an area that can
            // be clipped.
            lassoPath.close();
            lassoReady = true;
        }
    }

    /**
     * Pushes bitmap as the newest undo step; an eleventh push drops the oldest, e.g. steps 1 to 11
     * leave 2 to 11, and any new edit empties the redo list.
     */
    void pushHistory(Bitmap bitmap) {
        undoList.add(bitmap);
        if (undoList.size() > 10) {
            undoList.remove(0);
        }
        redoList.clear();
        // Both buttons are updated only when undoButton has been assigned.
        if (undoButton != null) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
    }

    /** Bitmap pixels to view pixels: the bitmap stretched over the view, then the zoom. */
    Matrix drawMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // onMeasure gives the view the bitmap's aspect ratio, so the two scales match, e.g. a
        // 2000x1000 bitmap in a 1000x500 view gives 0.5 and 0.5.
        matrix.setScale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        // The zoom applies after the fit, in view pixels, so pinch centres taken from touch events
        // can be used directly.
        matrix.postConcat(zoomMatrix);
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no bitmap or a zero size, the view keeps the offered sizes unchanged.
        if (currentBitmap != null && width > 0 && height > 0) {
            // Fits the bitmap inside the offered size, e.g. 2000x1000 in 1080x1920 gives min(0.54,
            // 1.92) = 0.54, so 1080x540.
            float scale = Math.min(width / (float) currentBitmap.getWidth(), height / (float) currentBitmap.getHeight());
            // max(1, ...) keeps a tiny bitmap from measuring to zero.
            width = Math.max(1, Math.round(currentBitmap.getWidth() * scale));
            height = Math.max(1, Math.round(currentBitmap.getHeight() * scale));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // showOriginal falls back to currentBitmap when originalSource is not set.
        Bitmap shown = showOriginal && originalSource != null ? originalSource : currentBitmap;
        // Drawing a recycled bitmap would throw, so nothing is drawn.
        if (shown == null || shown.isRecycled()) {
            return;
        }
        canvas.drawBitmap(shown, drawMatrix(shown), bitmapPaint);
        if (showOriginal) {
            return;
        }
        if (currentAction == DrawViewAction.AUTO_CLEAR) {
            // During a lasso drag the live touchPath is drawn; after the lift, the stored
            // lassoPath is drawn.
            canvas.drawPath(touching ? touchPath : lassoPath, outlinePaint);
        } else if (touching && touchEnabled && currentAction != DrawViewAction.ZOOM) {
            // The circle is centred on the edit point, offset above the finger, with a radius of
            // half the brush size.
            canvas.drawCircle(touchX, touchY - offset, brushSize / 2f, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed, so it goes on to the parent.
        if (currentBitmap == null) {
            return false;
        }
        if (!touchEnabled || currentAction == DrawViewAction.ZOOM) {
            return zoom(event);
        }
        float x = event.getX();
        // Every edit point is shifted up by offset, while touchX and touchY keep the raw finger
        // position for the brush circle.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchPath.reset();
                touchPath.moveTo(x, y);
                // A lasso only records its path; a stroke starts editing at once, and its
                // zero-length first segment leaves a dot for a single tap.
                if (currentAction != DrawViewAction.AUTO_CLEAR) {
                    startStroke();
                    drawSegment(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchPath.lineTo(x, y);
                // bitmapCanvas is null in lasso mode, so a move there only extends the path.
                if (bitmapCanvas != null) {
                    drawSegment(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A second finger lifting also ends the stroke; bitmapCanvas is then null, so later
            // moves only extend touchPath.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                bitmapCanvas = null;
                // lassoPath takes the finished touch path on every lift, whether stroke or lasso;
                // only AUTO_CLEAR uses it.
                lassoPath.set(touchPath);
                // Removing first leaves at most one hide message queued.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                onTouchEnd();
                break;
            default:
                break;
        }
        // The raw point feeds the brush circle, and the corrected point becomes the start of the
        // next segment.
        touchX = event.getX();
        touchY = event.getY();
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** A stroke edits a copy, so bitmaps kept in the history never change. */
    private void startStroke() {
        // copy makes a new mutable bitmap, so the bitmap already in undoList stays unchanged while
        // the copy is drawn on.
        currentBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(currentBitmap);
        // The inverse of drawMatrix maps touch points to bitmap pixels.
        drawMatrix(currentBitmap).invert(touchToBitmap);
        // mapRadius gives the scale for a unit length, so a 60 px brush at 2 bitmap pixels per
        // view pixel strokes 120 px wide.
        float scale = touchToBitmap.mapRadius(1f);
        strokePaint.setStrokeWidth(brushSize * scale);
        strokePaint.setShader(null);
        // Repair paints originalSource back through a shader scaled to currentBitmap's size, and
        // SRC replaces the pixels, alpha included.
        if (currentAction == DrawViewAction.REPAIR_CLEAR && originalSource != null) {
            BitmapShader shader = new BitmapShader(originalSource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix local = new Matrix();
            local.setScale(currentBitmap.getWidth() / (float) originalSource.getWidth(),
                    currentBitmap.getHeight() / (float) originalSource.getHeight());
            shader.setLocalMatrix(local);
            strokePaint.setShader(shader);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // CLEAR makes the covered pixels fully transparent, which erases them.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        stroked = true;
    }

    private void drawSegment(float x0, float y0, float x1, float y1) {
        float[] pts = {x0, y0, x1, y1};
        // Both ends are mapped into bitmap pixels with the mapping fixed at stroke start.
        touchToBitmap.mapPoints(pts);
        bitmapCanvas.drawLine(pts[0], pts[1], pts[2], pts[3], strokePaint);
    }

    private boolean zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One-finger drags translate by the change since the previous event.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting distance between the first two pointers; later moves scale by the ratio
                // to the previous distance.
                pinchDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinchDistance = 0;
                // NaN skips the next one-finger move, so the finger left after a pinch does not
                // jump the image to its old point; that move then stores a fresh point.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    if (pinchDistance > 0) {
                        // Ratio since the last move, e.g. fingers going from 200 to 220 px apart
                        // scale by 1.1 about their midpoint.
                        float s = d / pinchDistance;
                        zoomMatrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    pinchDistance = d;
                } else if (!Float.isNaN(lastX)) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        // Only pointers 0 and 1 count; any further fingers are ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Keeps (autoExclude) or clears what lies inside the drawn lasso, as a new undo step. */
    public static class LassoTask extends AsyncTask<Integer, Void, Bitmap> {
        public final DrawViewEdit view;
        private Bitmap source;
        private Path path;

        public LassoTask(DrawViewEdit drawView) {
            view = drawView;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work starts; the background step uses only these
            // fields and view.autoExclude.
            source = view.currentBitmap;
            Matrix toBitmap = new Matrix();
            view.drawMatrix(source).invert(toBitmap);
            // A copy of the lasso mapped from view pixels to bitmap pixels, so later changes to
            // lassoPath do not affect this run.
            path = new Path(view.lassoPath);
            path.transform(toBitmap);
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.VISIBLE);
                view.loadingView.start();
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            try {
                // A new transparent bitmap the size of the source; everything outside the clip
                // stays transparent.
                Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                // Keep mode draws only inside the lasso, and clear mode draws only outside it.
                if (view.autoExclude) {
                    canvas.clipPath(path);
                } else {
                    canvas.clipOutPath(path);
                }
                canvas.drawBitmap(source, 0, 0, null);
                return out;
            } catch (Exception | OutOfMemoryError e) {
                // Any failure, running out of memory included, yields null, which onPostExecute
                // treats as no change.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (view.loadingView != null) {
                view.loadingView.stop();
                view.loadingView.setVisibility(View.GONE);
            }
            // Cleared whether or not the task succeeded, so a new task can be started.
            view.lassoTask = null;
            if (result != null) {
                view.currentBitmap = result;
                view.pushHistory(result);
                // A lasso that produced a result is cleared, while a failed one stays for another
                // try.
                view.lassoPath.reset();
            }
            view.invalidate();
        }
    }
}
