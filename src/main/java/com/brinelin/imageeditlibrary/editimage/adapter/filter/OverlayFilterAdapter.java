/*
 * Reads the image files of a pack folder and offers one filter per file, after the original at
 * position 0. Each file is decoded on first use and kept as a BitmapDrawable. filter stretches
 * that texture over a copy of the photo with the blend that mode() returns, and subclasses pass
 * the same drawable to their listener.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import app.download.FilterDownloadHelper;
import app.editimage.listeners.FilterSelectListener;

/**
 * Filters that lay a texture image from a downloaded pack over the photo (art: drawn over it,
 * halo: added with screen blending), after the original.
 */
public abstract class OverlayFilterAdapter extends FilterThumbAdapter {
    public final File[] files;
    /**
     * Has one slot more than files, so a slot index equals the list position; slot 0 stays empty.
     */
    private final BitmapDrawable[] drawables;

    public OverlayFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener, String folder) {
        super(context, preview, listener);
        files = FilterDownloadHelper.listImages(folder);
        drawables = new BitmapDrawable[files.length + 1];
    }

    /** The blend that lays the texture over the photo. */
    public abstract PorterDuff.Mode mode();

    public BitmapDrawable drawable(int index) {
        if (index == 0) {
            return null;
        }
        // A failed decode leaves the slot null, so the file is tried again on the next call.
        if (drawables[index] == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(files[index - 1].getAbsolutePath());
            drawables[index] = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawables[index];
    }

    @Override
    public int count() {
        return files.length + 1;
    }

    @Override
    public String name(int index) {
        if (index == 0) {
            return "Original";
        }
        String name = files[index - 1].getName();
        // Drops the extension, so a file named "glow.png" shows as "glow".
        return name.substring(0, name.lastIndexOf('.'));
    }

    @Override
    public Bitmap filter(Bitmap source, int index) {
        BitmapDrawable texture = drawable(index);
        // A mutable ARGB_8888 copy is needed because Canvas draws only into mutable bitmaps, and
        // this also leaves the source untouched.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (texture != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(mode()));
            // A null source rect takes the whole texture and scales it to fill the result,
            // whatever the texture's own size.
            new Canvas(result).drawBitmap(texture.getBitmap(), null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
