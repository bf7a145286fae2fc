/*
 * Draws a drawable through the sticker's matrix, sized to the drawable's intrinsic width and
 * height, so the drawable's own dimensions set the sticker's size.
 */
package app.sticker.icon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A sticker that draws a drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

    public Drawable drawable;
    private final Rect realBounds = new Rect();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Calls the overridable getWidth and getHeight while the constructor is still running, so
        // they read the drawable field assigned just above.
        realBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the matrix from leaking into whatever the canvas draws next.
        canvas.save();
        canvas.concat(matrix);
        // Bounds are reset on every draw, so a drawable whose intrinsic size changes is drawn at
        // its new size.
        realBounds.set(0, 0, getWidth(), getHeight());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }
}
