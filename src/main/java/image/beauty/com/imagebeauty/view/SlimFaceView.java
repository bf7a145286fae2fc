/*
 * Warps a photo by drawing it through a grid of vertices held in view coordinates. setBitmap
 * scales the photo into the rectangle fitRect returns and lays the grid evenly over it. slim
 * (automatic) and onTouchEvent (a drag) each follow the same order: saveUndo, then one or more
 * push calls, then publish, which renders a new view-sized bitmap and either posts it to the
 * activity's uiHandler or shows it here. getSaveBitmap maps the same vertices onto the full-size
 * copy for export, and release drops all bitmaps, the mesh and the undo list, so setBitmap must
 * run before the other calls.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrevik.gesture.views.GestureFrameLayout;

import java.util.ArrayList;

/**
 * Slim face: the picture is drawn through a mesh (verts, in view coordinates) and the mesh is
 * pushed locally: automatically, the jaw and cheek points of the face oval towards the face's
 * middle; by hand, a drag moves the mesh under the finger along. Each push keeps the previous
 * verts on undoVerts.
 */
public class SlimFaceView extends BeautyImageView {
    /**
     * meshBitmap is what onDraw shows; sourceBitmap is the photo at its on-screen size and is the
     * texture render stretches; fullBitmap is an ARGB_8888 copy at full size, used only by
     * getSaveBitmap.
     */
    public Bitmap meshBitmap, sourceBitmap, fullBitmap;
    public Canvas meshCanvas;
    /**
     * Interleaved x,y pairs, row by row, (meshWidth + 1) * (meshHeight + 1) points: 41 * 41 * 2 =
     * 3362 floats with the 40 by 40 default; null until setBitmap and again after release.
     */
    public float[] verts;
    /**
     * Each entry is a separate copy of verts taken before a push; release clears the list.
     */
    public ArrayList<float[]> undoVerts = new ArrayList<>();
    public int viewWidth, viewHeight;
    /**
     * Counts of cells, not vertices; setBitmap sizes verts from them, so they must still match
     * that array whenever render or getSaveBitmap run.
     */
    public int meshWidth = 40, meshHeight = 40;
    /**
     * Turns on bitmap filtering and anti-aliasing for every canvas that draws the mesh, which
     * smooths the stretched texture.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public GestureFrameLayout gestureView;
    public boolean isAuto = true;
    /**
     * Where the photo sits in view coordinates; getSaveBitmap uses it to scale vertices back to
     * full-size pixels.
     */
    private RectF shown;
    /**
     * Where the current finger went down; onTouchEvent reads it again on ACTION_UP.
     */
    private float downX, downY;

    public SlimFaceView(Context context) {
        super(context);
    }

    public SlimFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlimFaceGestureView(GestureFrameLayout gestureView) {
        this.gestureView = gestureView;
    }

    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    /** Starts on {@code bitmap}: the mesh is laid evenly over where it is shown. */
    public void setBitmap(Bitmap bitmap) {
        // Recycles the previous photo's bitmaps and clears undo first, so a new photo never
        // carries the old mesh or history.
        release();
        // Clamped to 1 so the createBitmap call in render always gets a positive size, even before
        // layout.
        viewWidth = Math.max(1, viewWidth());
        viewHeight = Math.max(1, viewHeight());
        fullBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        shown = fitRect(bitmap);
        // The texture is the photo resized to its shown size, so before any warp the even grid
        // maps texture pixels one to one. For example, a 400.4 by 300.6 rectangle gives a 400 by
        // 301 bitmap.
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(shown.width())), Math.max(1, Math.round(shown.height())), true);
        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];
        // Vertex (x, y) lands at left + width * x / meshWidth. For example, with shown 0..400 wide
        // and 40 columns, column 10 sits at 100.
        for (int y = 0, i = 0; y <= meshHeight; y++) {
            for (int x = 0; x <= meshWidth; x++) {
                verts[i++] = shown.left + shown.width() * x / meshWidth;
                verts[i++] = shown.top + shown.height() * y / meshHeight;
            }
        }
        meshBitmap = render();
        invalidate();
    }

    /** The picture through the mesh at the view's size. */
    public Bitmap render() {
        // A new bitmap on every call; the caller decides where it goes, and publish or setBitmap
        // replace meshBitmap with it.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        meshCanvas = new Canvas(bitmap);
        meshCanvas.setDrawFilter(drawFilter);
        // The vertices are in view coordinates, so sourceBitmap is stretched over each grid cell
        // wherever that cell now lies.
        meshCanvas.drawBitmapMesh(sourceBitmap, meshWidth, meshHeight, verts, 0, null, 0, null);
        return bitmap;
    }

    /** Moves the mesh near (fromX, fromY) by up to (toX - fromX, toY - fromY), less with distance. */
    public void push(float fromX, float fromY, float toX, float toY, float radius) {
        // Each vertex within radius of the start point moves by the drag vector times (1 - d)^2,
        // where d is its distance divided by radius. At the start point it moves fully, at half
        // the radius by a quarter, and at or past the radius not at all. For example, with radius
        // 50, a drag of (10, 0) and a vertex 25 away: d = 0.5, weight 0.25, and the vertex moves
        // 2.5 right.
        for (int i = 0; i < verts.length; i += 2) {
            float d = (float) Math.hypot(verts[i] - fromX, verts[i + 1] - fromY) / radius;
            if (d < 1f) {
                float weight = (1f - d) * (1f - d);
                verts[i] += (toX - fromX) * weight;
                verts[i + 1] += (toY - fromY) * weight;
            }
        }
    }

    /** Keeps the verts for undo; the caller pushes the mesh, then {@link #publish()}. */
    public void saveUndo() {
        // A clone, so later pushes cannot change the saved copy.
        undoVerts.add(verts.clone());
        onEdited();
    }

    /** Hands the new mesh picture to the screen, which swaps it in and recycles the old one. */
    public void publish() {
        // When the activity and its uiHandler exist, the bitmap is sent as message what 1 and the
        // handler swaps it in; otherwise this view shows it directly.
        Bitmap bitmap = render();
        if (activity != null && activity.uiHandler != null) {
            Message.obtain(activity.uiHandler, 1, bitmap).sendToTarget();
        } else {
            meshBitmap = bitmap;
            invalidate();
        }
    }

    /**
     * Pulls the lower half of the face oval (points in view coordinates) towards the face's
     * vertical middle line by {@code strength} (0..1) of a tenth of the face width.
     */
    public void slim(float[] oval, float strength) {
        // Needs a loaded mesh and at least two points (four floats). It returns before saveUndo,
        // so nothing is recorded.
        if (verts == null || oval.length < 4) {
            return;
        }
        // The oval's bounding box gives the face centre and width used by the rules below.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < oval.length; i += 2) {
            minX = Math.min(minX, oval[i]);
            maxX = Math.max(maxX, oval[i]);
            minY = Math.min(minY, oval[i + 1]);
            maxY = Math.max(maxY, oval[i + 1]);
        }
        float cx = (minX + maxX) / 2f, cy = (minY + maxY) / 2f, faceWidth = maxX - minX;
        // A single undo entry covers every push this call makes.
        saveUndo();
        for (int i = 0; i < oval.length; i += 2) {
            // Only points below the box centre and more than a tenth of the face width from the
            // middle line are pushed, so the chin tip and upper face stay put. For example, with
            // faceWidth 200 and cx 300, a point at x 380 is 80 > 20 away; shift = -1 * 20 *
            // strength, so at strength 0.5 it is pulled 10 left with radius 60.
            if (oval[i + 1] > cy && Math.abs(oval[i] - cx) > faceWidth * 0.1f) {
                float shift = Math.signum(cx - oval[i]) * faceWidth * 0.1f * strength;
                push(oval[i], oval[i + 1], oval[i] + shift, oval[i + 1], faceWidth * 0.3f);
            }
        }
        publish();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips a missing or recycled bitmap, as after release.
        if (meshBitmap != null && !meshBitmap.isRecycled()) {
            canvas.drawBitmap(meshBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a photo is loaded, touches are not consumed.
        if (verts == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) > 2) {
            saveUndo();
            push(downX, downY, event.getX(), event.getY(), Math.min(viewWidth, viewHeight) * 0.12f);
            publish();
        }
        // Returning true from ACTION_DOWN is what makes the view receive the later ACTION_UP.
        return true;
    }

    /** The picture through the mesh at its own size. */
    public Bitmap getSaveBitmap() {
        // Scale from shown size to full size. For example, a 4000-wide photo shown 400 wide gives
        // sx 10, so a vertex at shown.left + 25 maps to x 250.
        float sx = fullBitmap.getWidth() / shown.width(), sy = fullBitmap.getHeight() / shown.height();
        float[] full = new float[verts.length];
        for (int i = 0; i < verts.length; i += 2) {
            full[i] = (verts[i] - shown.left) * sx;
            full[i + 1] = (verts[i + 1] - shown.top) * sy;
        }
        Bitmap result = Bitmap.createBitmap(fullBitmap.getWidth(), fullBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(drawFilter);
        // The texture is the full-size copy, so the export keeps full resolution while following
        // the same warp as the screen.
        canvas.drawBitmapMesh(fullBitmap, meshWidth, meshHeight, full, 0, null, 0, null);
        return result;
    }

    public void release() {
        // Null and already recycled bitmaps are skipped, so release can run before every load, as
        // setBitmap does.
        for (Bitmap bitmap : new Bitmap[]{meshBitmap, sourceBitmap, fullBitmap}) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        meshBitmap = sourceBitmap = fullBitmap = null;
        undoVerts.clear();
        verts = null;
    }
}
