/*
 * Keeps the source bitmap and shows a flared copy of it whenever the bitmap or strength changes,
 * or when a touch ends. Touches only record the flare centre; the costly redraw waits for
 * ACTION_UP. getResultBitmap serves as both the preview and the saved result. It always draws on a
 * fresh copy, so flares never stack on one another.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A light flare over the image: a warm glow at (flareX, flareY), fractions of the size, added
 * with screen blending at the given strength (0..255). Touching moves the flare.
 */
public class FlareView extends ImageView {
    private Bitmap bitmap;
    public float flareX = 0.25f;
    public float flareY = 0.25f;
    public int strength = 200;

    public FlareView(Context context) {
        this(context, null);
    }

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refresh();
    }

    public void setStrength(int strength) {
        this.strength = strength;
        refresh();
    }

    public void refresh() {
        if (bitmap != null) {
            setImageBitmap(getResultBitmap());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && getHeight() > 0) {
            // Stored as fractions, so getResultBitmap can place the flare at the same relative
            // spot on a bitmap of any size.
            flareX = event.getX() / getWidth();
            flareY = event.getY() / getHeight();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                refresh();
            }
        }
        return true;
    }

    public Bitmap getResultBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Working on a copy leaves the kept bitmap untouched for the next refresh.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SCREEN blending only lightens, so the transparent outer stop leaves those pixels as they
        // were.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // The glow reaches half the larger side. Example: 800×600 with the flare at (0.25, 0.25)
        // gives centre (200, 150) and radius 400. Alpha is strength at the centre, strength/3 (66
        // for 200) at 120 px, and transparent from 400 px outward through CLAMP.
        float radius = Math.max(w, h) / 2f;
        paint.setShader(new RadialGradient(flareX * w, flareY * h, radius,
                new int[]{Color.argb(strength, 255, 240, 200), Color.argb(strength / 3, 255, 160, 60), Color.TRANSPARENT},
                new float[]{0f, 0.3f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(result).drawRect(0, 0, w, h, paint);
        return result;
    }
}
