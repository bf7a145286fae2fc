/*
 * Lets the user paint over a photo held in photo pixels. onDraw fits the photo into the view with
 * a uniform scale-and-centre matrix, and onTouchEvent maps touches back through its inverse, so
 * strokes are stored at photo resolution. A touch builds a DoodleStep: each move redraws the
 * committed layer plus that step into the live bitmap, and lifting commits it, which clears redo
 * and rebuilds the layer by replaying undoSteps. drawStep turns a step's tool into Paint settings,
 * shape draws its geometry and stamp handles stickers. When the context is MappingActivity, it
 * supplies the sticker list and is told to refresh its undo and redo buttons.
 */
package com.example.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.gesture.views.GestureFrameLayout;

import base.doodle.model.DoodleStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle canvas. The photo is shown fitted to the view; strokes go into a transparent layer of
 * the photo's size, which renderResult hands back. Tools: 1 brush, 2 eraser, 3 neon, 4 outline
 * (two steps), 5 pattern brush (patternBitmap), 6 dashed, 7 sticker brush (paintMode = sticker
 * 1..24). Styles: 0 curve, 1 line, 2 circle, 3 rectangle. Undo replays undoSteps on an empty layer.
 */
public class MyView extends View {
    public Bitmap sourceBitmap;
    public Bitmap patternBitmap;
    /** Radius of the size preview drawn at the centre; 0 hides it. */
    public int previewSize;
    public int strokeSize;
    /** 100 is a hard edge; lower values soften it. */
    public int hardness = 100;
    /** The sticker of the sticker brush, 1..24. */
    public int paintMode = 1;
    /** The tool. */
    public int mode = 1;
    /**
     * Committed strokes in drawing order. rebuildBitmap redraws the layer from this list, so after
     * editing it, call rebuildBitmap and then refreshView.
     */
    public List<DoodleStep> undoSteps = new ArrayList<>();
    /**
     * Emptied by commit whenever a new stroke is added.
     */
    public List<DoodleStep> redoSteps = new ArrayList<>();

    /**
     * Width in view pixels. Each new step divides it by the fit scale, so a stroke looks the same
     * on screen whatever the photo size.
     */
    private int strokeWidth = 12;
    private int color = Color.WHITE;
    private int alpha = 255;
    private int styleMode;
    private Bitmap stickerBitmap;
    /**
     * Photo-sized transparent bitmap with all committed strokes, created lazily by ensureLayer.
     */
    private Bitmap layer;
    /**
     * Scratch bitmap holding layer plus the stroke in progress; onDraw shows it instead of layer
     * while a touch is active.
     */
    private Bitmap live;
    /**
     * The step being drawn. It is non-null only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private DoodleStep current;
    private GestureFrameLayout gestureView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * fit maps photo pixels to view pixels and inverse maps touches back. updateFit recomputes
     * both.
     */
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void applyStroke() {
        paint.setStrokeWidth(strokeWidth);
    }

    public void refreshBrush() {
        invalidate();
    }

    /** The brush alpha (0..255), not the view's. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setTool(int tool) {
        mode = tool;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPaintStyleMode(int style) {
        styleMode = style;
    }

    /** Loads the sticker that paintMode names for the sticker brush. */
    public void applyPaintStyle() {
        // id stays 0, meaning no sticker, when the context is not MappingActivity, its list is
        // missing, or paintMode is outside 1..list size. Otherwise paintMode 3 picks the list's
        // third entry.
        int id = 0;
        if (getContext() instanceof MappingActivity && ((MappingActivity) getContext()).stickerList != null
                && paintMode >= 1 && paintMode <= ((MappingActivity) getContext()).stickerList.size()) {
            id = ((MappingActivity) getContext()).stickerList.get(paintMode - 1);
        }
        // A step takes stickerBitmap at touch-down, so a newly loaded sticker only affects later
        // strokes.
        stickerBitmap = id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
    }

    public void setPaintGestureView(GestureFrameLayout view) {
        gestureView = view;
    }

    public boolean canUndo() {
        return undoSteps != null && !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return redoSteps != null && !redoSteps.isEmpty();
    }

    /** Draws undoSteps again on an empty layer. */
    public void rebuildBitmap() {
        // Without a photo there is no size for the layer, so nothing is rebuilt.
        if (!ensureLayer()) {
            return;
        }
        // Clearing first matters because undo removes steps. Redrawing over the old pixels would
        // leave removed strokes visible.
        layer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(layer);
        for (DoodleStep step : undoSteps) {
            drawStep(canvas, step);
        }
    }

    public void refreshView() {
        invalidate();
    }

    /** The strokes on a transparent bitmap of the photo's size. */
    public Bitmap renderResult() {
        if (!ensureLayer()) {
            return null;
        }
        // Returns a copy, so strokes drawn later do not change the bitmap handed out.
        return layer.copy(Bitmap.Config.ARGB_8888, false);
    }

    private boolean ensureLayer() {
        if (sourceBitmap == null) {
            return false;
        }
        // The layer is created once from the photo's size. A later change of sourceBitmap keeps
        // the existing layer.
        if (layer == null) {
            layer = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return true;
    }

    private float updateFit() {
        // Contain-fit: the smaller ratio keeps the whole photo visible. A 2000×1000 photo in a
        // 1000×800 view gives min(0.5, 0.8) = 0.5.
        float scale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        // Before layout the view width is 0, which gives scale 0. Falling back to 1 keeps the
        // matrix invertible.
        if (scale <= 0) {
            scale = 1f;
        }
        fit.setScale(scale, scale);
        // Centres the scaled photo. In the example it becomes 1000×500, so it is shifted by (0,
        // 150).
        fit.postTranslate((getWidth() - sourceBitmap.getWidth() * scale) / 2f, (getHeight() - sourceBitmap.getHeight() * scale) / 2f);
        // onTouchEvent uses inverse to turn view coordinates into photo pixels.
        fit.invert(inverse);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || !ensureLayer()) {
            return;
        }
        updateFit();
        canvas.drawBitmap(sourceBitmap, fit, bitmapPaint);
        // While a stroke is active, live already holds layer plus that stroke, so only one of the
        // two is drawn.
        canvas.drawBitmap(current != null && live != null ? live : layer, fit, bitmapPaint);
        if (previewSize > 0) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The size preview is a filled disc in the brush colour. For the eraser it is white,
            // since the eraser has no colour of its own.
            p.setColor(mode == 2 ? Color.WHITE : color);
            p.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, previewSize, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null || !ensureLayer()) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        // Recomputed here too, so the mapping matches the current view size even before the next
        // draw.
        float scale = updateFit();
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DoodleStep();
                current.type = current.tool = mode;
                current.color = color;
                current.alpha = alpha;
                // Width in photo pixels: at scale 0.5 a 12 px brush becomes 24 photo pixels, which
                // still shows as 12 px on screen.
                current.width = strokeWidth / scale;
                current.hardness = hardness;
                // The sticker brush always follows the finger as a curve, whatever style is
                // chosen.
                current.style = mode == 7 ? 0 : styleMode;
                // Pattern and sticker are kept per step, so replaying after undo draws each stroke
                // with the bitmaps it was made with.
                current.pattern = patternBitmap;
                current.sticker = stickerBitmap;
                current.path.moveTo(pt[0], pt[1]);
                current.points.add(new PointF(pt[0], pt[1]));
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                PointF last = current.points.get(current.points.size() - 1);
                // Smooths the curve by bending through the previous point to the midpoint. A
                // previous point (10,10) and a touch at (20,30) end the segment at (15,20).
                current.path.quadTo(last.x, last.y, (last.x + pt[0]) / 2f, (last.y + pt[1]) / 2f);
                current.points.add(new PointF(pt[0], pt[1]));
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                // Extends the path to the lift point, which the midpoint smoothing had not yet
                // reached.
                current.path.lineTo(pt[0], pt[1]);
                current.points.add(new PointF(pt[0], pt[1]));
                // commit rebuilds layer from undoSteps. Clearing current then makes onDraw show
                // layer instead of live.
                commit(current);
                current = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without a commit, leaving layer unchanged.
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
        // Down and move continue here. live gets a fresh copy of layer with the stroke on top, so
        // the eraser's CLEAR mode also erases committed strokes in the preview.
        if (live == null) {
            live = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        }
        live.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(live);
        canvas.drawBitmap(layer, 0, 0, null);
        drawStep(canvas, current);
        invalidate();
        return true;
    }

    /**
     * Adds the step (two steps for the outline tool), empties redo because it no longer follows
     * from this history, rebuilds the layer and refreshes MappingActivity's buttons.
     */
    private void commit(DoodleStep step) {
        if (step.tool == 4) {
            // the outline tool is two steps: a wide coloured underlay (4) and a white core
            DoodleStep core = new DoodleStep();
            core.type = 41;
            core.tool = 41;
            core.color = Color.WHITE;
            core.alpha = step.alpha;
            // The core is half the step width, while drawStep widens tool 4 to 1.6×. The coloured
            // border therefore shows on both sides of the white core.
            core.width = step.width * 0.5f;
            core.hardness = step.hardness;
            core.style = step.style;
            core.path.set(step.path);
            core.points.addAll(step.points);
            undoSteps.add(step);
            undoSteps.add(core);
        } else {
            undoSteps.add(step);
        }
        redoSteps.clear();
        rebuildBitmap();
        if (getContext() instanceof MappingActivity) {
            ((MappingActivity) getContext()).updateUndoRedoButtons();
        }
    }

    /**
     * Builds a Paint from the step's tool, colour, alpha and hardness and hands it to shape; the
     * sticker brush goes to stamp instead. points must not be empty, and every step from
     * onTouchEvent has at least its down point. a and b are the first and last points, used by the
     * line, circle and rectangle styles.
     */
    private void drawStep(Canvas canvas, DoodleStep step) {
        PointF a = step.points.get(0);
        PointF b = step.points.get(step.points.size() - 1);
        if (step.tool == 7) {
            stamp(canvas, step);
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(step.tool == 4 ? step.width * 1.6f : step.width);
        p.setColor(step.color);
        p.setAlpha(step.alpha);
        if (step.hardness < 100) {
            // Softness grows as hardness falls. Width 20 with hardness 60 gives a blur radius of
            // 20 × 40 / 200 = 4, never less than 0.5.
            p.setMaskFilter(new BlurMaskFilter(Math.max(0.5f, step.width * (100 - step.hardness) / 200f), BlurMaskFilter.Blur.NORMAL));
        }
        if (step.tool == 2) {
            // CLEAR removes layer pixels under the stroke. Alpha is forced to 255 so the erase is
            // complete whatever the brush alpha.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            p.setAlpha(255);
        } else if (step.tool == 3) {
            // Neon replaces any hardness blur with a SOLID glow as wide as the stroke; the white
            // core is drawn after shape.
            p.setMaskFilter(new BlurMaskFilter(Math.max(1f, step.width), BlurMaskFilter.Blur.SOLID));
        } else if (step.tool == 5 && step.pattern != null) {
            // The shader supplies the colours, so the paint colour is reset and only the step's
            // alpha is applied again.
            p.setColor(Color.BLACK);
            p.setAlpha(step.alpha);
            p.setShader(new BitmapShader(step.pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (step.tool == 6) {
            // Dashes are twice the width with gaps of 1.5×, so width 10 gives 20 on and 15 off.
            // Butt caps stop round caps from filling the gaps.
            p.setPathEffect(new DashPathEffect(new float[]{step.width * 2f, step.width * 1.5f}, 0));
            p.setStrokeCap(Paint.Cap.BUTT);
        }
        shape(canvas, step, a, b, p);
        if (step.tool == 3) {
            // neon: a white core inside the glow
            Paint core = new Paint(Paint.ANTI_ALIAS_FLAG);
            core.setStyle(Paint.Style.STROKE);
            core.setStrokeCap(Paint.Cap.ROUND);
            // The neon core is a third of the stroke width, drawn with the same shape over the
            // glow.
            core.setStrokeWidth(step.width / 3f);
            core.setColor(Color.WHITE);
            core.setAlpha(step.alpha);
            shape(canvas, step, a, b, core);
        }
    }

    /**
     * Style 1 is a straight line from first to last point, 2 a circle centred on the first point
     * through the last, 3 the rectangle they span, and anything else the smoothed path.
     */
    private static void shape(Canvas canvas, DoodleStep step, PointF a, PointF b, Paint p) {
        if (step.style == 1) {
            canvas.drawLine(a.x, a.y, b.x, b.y, p);
        } else if (step.style == 2) {
            // Start (0,0) and end (30,40) give radius 50.
            canvas.drawCircle(a.x, a.y, (float) Math.hypot(b.x - a.x, b.y - a.y), p);
        } else if (step.style == 3) {
            canvas.drawRect(new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)), p);
        } else {
            canvas.drawPath(step.path, p);
        }
    }

    /** Sticker brush: the sticker, sized from the stroke width, stamped along the stroke. */
    private static void stamp(Canvas canvas, DoodleStep step) {
        if (step.sticker == null) {
            return;
        }
        // The sticker's edge is three times the stroke width, at least 4. Stamps are spaced one
        // edge apart so they touch without overlapping.
        float size = Math.max(4f, step.width * 3f);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAlpha(step.alpha);
        PathMeasure measure = new PathMeasure(step.path, false);
        float[] pos = new float[2];
        float length = measure.getLength();
        // A tap gives length 0, and the loop still draws one sticker at the touch point before
        // breaking.
        for (float d = 0; d <= length; d += size) {
            measure.getPosTan(d, pos, null);
            canvas.drawBitmap(step.sticker, null, new RectF(pos[0] - size / 2, pos[1] - size / 2, pos[0] + size / 2, pos[1] + size / 2), p);
            if (length == 0) {
                break;
            }
        }
    }
}
