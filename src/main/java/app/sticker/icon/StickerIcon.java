/*
 * Draws a circle of the given radius around (x, y) with the icon drawable fitted inside it, and
 * tests touches against that circle. gravity holds one of the four corner constants, and iconEvent
 * holds the action for a touch.
 */
package app.sticker.icon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/** A round icon drawn at one corner of the current sticker; touching it runs its iconEvent. */
public class StickerIcon extends DrawableSticker {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    public final int gravity;
    public float radius = 30f;
    /**
     * x and y are the centre in view coordinates. draw and hit use them directly, and the matrix
     * inherited from Sticker plays no part.
     */
    public float x;
    public float y;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        // Bounds are cast to int. With radius 30 and centre x 100.6, the drawable spans 70 to 130
        // horizontally.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    public boolean hit(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        // Compares squared distances, so no square root is needed; a point on the rim counts as a
        // hit.
        return dx * dx + dy * dy <= radius * radius;
    }
}
