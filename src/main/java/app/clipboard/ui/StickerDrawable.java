/*
 * A Drawable that renders a sticker bitmap in one of two ways, chosen by setBitmap. A bitmap with
 * a transparent top-left pixel gets an ALPHA_8 mask and is drawn at 85 percent size, with an
 * outline made by stamping the mask in the border colour or pattern around a circle of radius
 * borderWidth. Any other bitmap is clipped to a rounded rectangle of radius cornerRadius and
 * stroked along that edge. Borders are painted with fillPaint, which also receives the drawable's
 * alpha and colour filter, while the bitmap itself is drawn with filterPaint and the blend set by
 * setFilterMode. Both setBounds and setBitmap must run before draw.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;

public class StickerDrawable extends Drawable {

    /**
     * Set this through setBitmap, which derives hasAlphaMask and maskBitmap from it; assigning the
     * field directly leaves those two stale.
     */
    public Bitmap bitmap;
    /**
     * This class never reads originalBitmap; the cut-out and shape listeners use it as the
     * sticker's source picture.
     */
    public Bitmap originalBitmap;
    /**
     * Float copy of the bounds passed to setBounds. It is null until setBounds runs, and draw
     * clips to it on both paths.
     */
    public RectF bounds;
    public int cornerRadius;
    /**
     * In the rectangular path this is the stroke width; in the mask path it is the radius of the
     * stamping circle. Zero skips the stamped outline.
     */
    public int borderWidth;
    public boolean hasAlphaMask;
    /**
     * ALPHA_8 silhouette of bitmap, created only when a mask is detected; draw stamps it
     * repeatedly to form the outline.
     */
    public Bitmap maskBitmap;
    public int borderColor;
    /**
     * When true, borders use borderColor. When false, they use patternBitmap as a clamped shader,
     * so patternBitmap must then be non-null.
     */
    public boolean useSolidColor;
    public Paint fillPaint;
    public Bitmap patternBitmap;

    /**
     * The path and rect are reused across draws: the rectangular branch resets the path and
     * refills the rect each time before building the clip.
     */
    public Path clipPath;
    public RectF boundsF;

    /**
     * Draws the sticker bitmap itself; setFilterMode gives it either a colour matrix or a
     * Porter-Duff transfer mode.
     */
    public Paint filterPaint;
    /**
     * Holds the last value passed to setFilterMode; LayerClickListener reads it to pick the
     * matching mix option.
     */
    public int filterMode = 0;

    public String label;
    public boolean isEnabled;

    public StickerDrawable() {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        clipPath = new Path();
        boundsF = new RectF();
        Matrix matrix = new Matrix();
        filterPaint = new Paint();
        filterPaint.setAntiAlias(true);
        filterPaint.setDither(true);
        filterPaint.setFilterBitmap(true);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int i) {
        fillPaint.setAlpha(i);
    }

    @Override
    public int getOpacity() {
        // Translucent is reported because cut-out stickers and rounded corners leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // The draw filter adds anti-aliasing and bitmap filtering to every draw made on this
        // canvas, not only to the two paints of this class.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (hasAlphaMask) {
            int saved = canvas.save();
            canvas.clipRect(bounds);
            canvas.drawColor(Color.TRANSPARENT);
            fillPaint.setStyle(Paint.Style.FILL);
            if (useSolidColor) {
                fillPaint.setShader(null);
                fillPaint.setColor(borderColor);
            } else {
                // A new shader is built on every draw from patternBitmap, which is not checked for
                // null here.
                fillPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            if (borderWidth > 0){
                // Outline the cut-out shape by stamping its mask around a circle of the border width
                canvas.save();
                // The scale is 0.85 around (width/2, height/2) of the bounds. Example: a 200 px
                // wide sticker is drawn 170 px wide with 15 px margins, and a borderWidth of 10
                // then reaches 8.5 px beyond the shape.
                canvas.scale(0.85f, 0.85f, bounds.width() / 2f, bounds.height() / 2f);
                // This gives 36 stamps, one every 10 degrees. With borderWidth 10, the 30-degree
                // stamp lands at about (8.66, 5). Each ALPHA_8 stamp paints fillPaint's colour or
                // shader wherever the mask is opaque.
                for (int angle = 0; angle < 360; angle += 10){
                    float dx = borderWidth * (float) Math.cos(Math.toRadians(angle));
                    float dy = borderWidth * (float) Math.sin(Math.toRadians(angle));
                    canvas.drawBitmap(maskBitmap, dx, dy, fillPaint);
                }
                canvas.restore();
                canvas.save();
                canvas.scale(0.85f, 0.85f, bounds.width() / 2f, bounds.height() / 2f);
                // The sticker is drawn over the stamps at the same scale, so it covers them except
                // for the ring that sticks out past its edge.
                canvas.drawBitmap(bitmap, 0, 0, filterPaint);
                canvas.restore();
            } else {
                // Without a border, the bitmap is drawn at its natural size at the canvas origin
                // rather than scaled to the bounds.
                canvas.drawBitmap(bitmap, 0, 0, filterPaint);
            }
            canvas.restoreToCount(saved);
        } else {
            int saved = canvas.save();
            canvas.clipRect(bounds);
            canvas.drawColor(Color.TRANSPARENT);
            int innerSaved = canvas.save();
            clipPath.reset();
            boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            // The same cornerRadius is used for both axes; a radius of 0 gives a plain rectangular
            // clip.
            clipPath.addRoundRect(boundsF, cornerRadius, cornerRadius, Path.Direction.CCW);
            // From API 28 onward, clip operations that can widen the clip, such as REPLACE, are
            // rejected. The single-argument clipPath, which intersects with the current clip, is
            // used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                canvas.clipPath(clipPath);
            else
                canvas.clipPath(clipPath, Region.Op.REPLACE);
            // This path stretches the bitmap to fill the bounds, unlike the mask path.
            canvas.drawBitmap(bitmap, null, bounds, filterPaint);
            fillPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the clip path, and the clip is still active, so only the
            // inner half shows: a borderWidth of 20 gives a visible 10 px border.
            fillPaint.setStrokeWidth(borderWidth);
            if (useSolidColor) {
                fillPaint.setShader(null);
                // Paint strokes a width of 0 as a one-pixel hairline, so the solid-colour case
                // turns the stroke transparent; the pattern branch below has no such check.
                if (borderWidth == 0) {
                    fillPaint.setColor(Color.TRANSPARENT);
                } else {
                    fillPaint.setColor(borderColor);
                }
            } else {
                fillPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(clipPath, fillPaint);
            canvas.restoreToCount(innerSaved);
            // Restoring innerSaved drops the rounded clip, and restoring saved then drops the
            // bounds clip, returning the canvas to its state from before draw.
            canvas.restoreToCount(saved);
        }
    }
    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size follows the bitmap and is 0 until one is set.
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left, top, right, bottom);
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        // A transparent corner pixel marks a cut-out sticker, which gets an alpha mask for its outline
        if (bitmap.getPixel(0, 0) == Color.TRANSPARENT) {
            hasAlphaMask = true;
            // Drawing the bitmap into an ALPHA_8 canvas keeps only its alpha channel, which gives
            // the silhouette used for the outline stamps.
            maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            hasAlphaMask = false;
        }
    }

    /**
     * Each mode clears whichever of the colour filter and transfer mode it does not use, so
     * switching modes never carries the previous effect over. An unknown value only updates
     * filterMode and leaves filterPaint unchanged.
     */
    public void setFilterMode(int mode) {
        filterMode = mode;
        switch (mode) {
            case 0:
                filterPaint.setColorFilter(null);
                filterPaint.setXfermode(null);
                break;
            case 1:
                filterPaint.setXfermode(null);
                ColorMatrix lightenMatrix = new ColorMatrix();
                // The matrix scales R, G and B by 1.5 and alpha by 0.8. Example: (100, 200, 40,
                // 255) becomes (150, 255, 60, 204), with green clamped from 300.
                lightenMatrix.set(new float[]{
                        1.5f, 0, 0, 0, 0,
                        0, 1.5f, 0, 0, 0,
                        0, 0, 1.5f, 0, 0,
                        0, 0, 0, 0.8f, 0
                });
                filterPaint.setColorFilter(new ColorMatrixColorFilter(lightenMatrix));
                break;
            case 2:
                filterPaint.setXfermode(null);
                ColorMatrix darkenMatrix = new ColorMatrix();
                // The matrix scales R, G and B by 0.6 and alpha by 0.8. Example: (100, 200, 40,
                // 255) becomes (60, 120, 24, 204).
                darkenMatrix.set(new float[]{
                        0.6f, 0, 0, 0, 0,
                        0, 0.6f, 0, 0, 0,
                        0, 0, 0.6f, 0, 0,
                        0, 0, 0, 0.8f, 0
                });
                filterPaint.setColorFilter(new ColorMatrixColorFilter(darkenMatrix));
                break;
            case 3:
                filterPaint.setColorFilter(null);
                // Porter-Duff modes blend the bitmap with the pixels already on the canvas under
                // it, rather than changing the bitmap's own colours.
                filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case 4:
                filterPaint.setColorFilter(null);
                filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case 5:
                filterPaint.setXfermode(null);
                ColorMatrix overlay = new ColorMatrix();
                // Saturation 1.5 pushes colours away from grey, and the postConcat scale then
                // multiplies alpha by 0.8, as the lighten and darken matrices do.
                overlay.setSaturation(1.5f);
                ColorMatrix alpha = new ColorMatrix();
                alpha.setScale(1, 1, 1, 0.8f);
                overlay.postConcat(alpha);
                filterPaint.setColorFilter(new ColorMatrixColorFilter(overlay));
                break;
            case 6:
                filterPaint.setColorFilter(null);
                filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
        }
    }

}
