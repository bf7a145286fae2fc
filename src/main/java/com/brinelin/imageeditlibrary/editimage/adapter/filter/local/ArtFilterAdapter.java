/*
 * Hands the art pack folder to OverlayFilterAdapter and forwards a tap, with its texture drawable,
 * position and name, to onArtFilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.OverlayFilterAdapter;

import app.download.FilterDownloadHelper;
import app.editimage.listeners.FilterSelectListener;

/** The art pack's textures, drawn over the photo. */
public class ArtFilterAdapter extends OverlayFilterAdapter {
    public ArtFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, FilterDownloadHelper.getArtFolder(context));
    }

    @Override
    public PorterDuff.Mode mode() {
        // SRC_OVER draws the texture on top, covering the photo wherever the texture is opaque.
        return PorterDuff.Mode.SRC_OVER;
    }

    @Override
    public void select(int index) {
        // Position 0, or a file that failed to decode, sends a null drawable.
        listener.onArtFilterSelected(drawable(index), index, name(index));
    }
}
