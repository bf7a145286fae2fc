/*
 * Hands the halo pack folder to OverlayFilterAdapter and forwards a tap, with its texture
 * drawable, position and name, to onHaloFilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.OverlayFilterAdapter;

import app.download.FilterDownloadHelper;
import app.editimage.listeners.FilterSelectListener;

/** The halo pack's light textures, added with screen blending. */
public class HaloFilterAdapter extends OverlayFilterAdapter {
    public HaloFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, FilterDownloadHelper.getHaloFolder(context));
    }

    @Override
    public PorterDuff.Mode mode() {
        // SCREEN never darkens: black in the texture leaves the photo unchanged, and brighter
        // texture pixels lighten it.
        return PorterDuff.Mode.SCREEN;
    }

    @Override
    public void select(int index) {
        // Position 0, or a file that failed to decode, sends a null drawable.
        listener.onHaloFilterSelected(drawable(index), index, name(index));
    }
}
