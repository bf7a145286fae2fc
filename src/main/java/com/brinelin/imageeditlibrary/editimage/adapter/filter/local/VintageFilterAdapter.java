/*
 * Maps each row to a PhotoProcessing colour-matrix filter by index, position for position, with
 * NAMES giving the labels.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.FilterThumbAdapter;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

import app.editimage.listeners.FilterSelectListener;

/** The vintage filters of PhotoProcessing. */
public class VintageFilterAdapter extends FilterThumbAdapter {
    public VintageFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener);
    }

    @Override
    public int count() {
        return PhotoProcessing.count();
    }

    @Override
    public String name(int index) {
        return PhotoProcessing.NAMES[index];
    }

    @Override
    public Bitmap filter(Bitmap source, int index) {
        // Returns a new bitmap, so the scaled thumbnail passed in is left as it is.
        return PhotoProcessing.filterPhoto(source, index);
    }

    @Override
    public void select(int index) {
        // The listener gets no bitmap or filter object; the index alone identifies the filter in
        // PhotoProcessing.
        listener.onVintageFilterSelected(index, name(index));
    }
}
