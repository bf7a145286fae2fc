/*
 * Turns the detector's fixed-order face points into bitmap-space geometry for the Beauty tools:
 * single points, part centres, part radii and a lip region as a Path. Every helper maps view
 * coordinates through toBitmap with the rect the image is shown in, so callers must pass the same
 * shown rect the points were measured in. recycleBitmap gives the tools a recycle that skips null
 * and already-recycled bitmaps.
 */
package image.beauty.com.imagebeauty.points;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import module.beauty.face.callback.model.FacePoint;

import java.util.List;

/**
 * Key points of one detected face. The detector publishes the contours of the first face in a
 * fixed order (face oval, eyebrows, eyes, lips, nose), so each part is a fixed index range of
 * the list. The points are in view coordinates of the image shown in {@code shown}.
 */
public class BlushKeyPoint {
    /**
     * Start index and count of each part: face oval 0..35, brows 36..45 and 46..55, eyes 56..71
     * and 72..87.
     */
    public static final int FACE = 0, FACE_COUNT = 36;
    public static final int LEFT_BROW = 36, RIGHT_BROW = 46, BROW_COUNT = 10;
    public static final int LEFT_EYE = 56, RIGHT_EYE = 72, EYE_COUNT = 16;
    /**
     * Starts of the lip curves. lipPath reads 11 points from UPPER_LIP_TOP and 9 from each other
     * curve, so the lower lip bottom runs 117..125.
     */
    public static final int UPPER_LIP_TOP = 88, UPPER_LIP_BOTTOM = 99, LOWER_LIP_TOP = 108, LOWER_LIP_BOTTOM = 117;
    public static final int NOSE_BOTTOM = 128;
    public static final int POINT_COUNT = 131;

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean isComplete(List<FacePoint> points) {
        // Every index above is below POINT_COUNT, so a list that passes this test can be read by
        // any helper here; null counts as incomplete.
        return points != null && points.size() >= POINT_COUNT;
    }

    /** A view point mapped onto the pixels of a bitmap shown in the rect {@code shown}. */
    public static PointF toBitmap(float x, float y, RectF shown, Bitmap bitmap) {
        // Shifts by the shown rect's corner and scales by bitmap size over shown size. With the
        // rect shown from left 100 and 500 wide over a 1000-pixel-wide bitmap, x 350 maps to (350
        // - 100) * 1000 / 500 = 500.
        return new PointF((x - shown.left) * bitmap.getWidth() / shown.width(),
                (y - shown.top) * bitmap.getHeight() / shown.height());
    }

    /** Mean of {@code count} points from {@code from}, in bitmap pixels. */
    public static PointF center(List<FacePoint> points, int from, int count, RectF shown, Bitmap bitmap) {
        float x = 0, y = 0;
        // Averages in view coordinates and maps once at the end, which matches mapping every point
        // because the map is linear. count must be positive or the division yields NaN.
        for (int i = from; i < from + count; i++) {
            x += points.get(i).x;
            y += points.get(i).y;
        }
        return toBitmap(x / count, y / count, shown, bitmap);
    }

    /** Largest distance of the points from their centre, in bitmap pixels. */
    public static float radius(List<FacePoint> points, int from, int count, RectF shown, Bitmap bitmap) {
        PointF c = center(points, from, count, shown, bitmap);
        float r = 0;
        for (int i = from; i < from + count; i++) {
            PointF p = toBitmap(points.get(i).x, points.get(i).y, shown, bitmap);
            r = Math.max(r, (float) Math.hypot(p.x - c.x, p.y - c.y));
        }
        return r;
    }

    /** The lips as a closed region in bitmap pixels: the outer outline less the mouth opening. */
    public static Path lipPath(List<FacePoint> points, RectF shown, Bitmap bitmap) {
        Path path = new Path();
        // Even-odd filling makes the inner outline a hole, so the opening between the lips is left
        // out.
        path.setFillType(Path.FillType.EVEN_ODD);
        outline(path, points, UPPER_LIP_TOP, 11, LOWER_LIP_BOTTOM, 9, shown, bitmap);
        outline(path, points, UPPER_LIP_BOTTOM, 9, LOWER_LIP_TOP, 9, shown, bitmap);
        return path;
    }

    /** The upper curve left to right, then the lower curve right to left. */
    private static void outline(Path path, List<FacePoint> points, int upper, int upperCount, int lower, int lowerCount,
                                RectF shown, Bitmap bitmap) {
        for (int i = 0; i < upperCount; i++) {
            PointF p = toBitmap(points.get(upper + i).x, points.get(upper + i).y, shown, bitmap);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        // Walking the lower curve backwards joins its last point to the upper curve's last point,
        // and close joins back to the first, giving one loop.
        for (int i = lowerCount - 1; i >= 0; i--) {
            PointF p = toBitmap(points.get(lower + i).x, points.get(lower + i).y, shown, bitmap);
            path.lineTo(p.x, p.y);
        }
        path.close();
    }
}
