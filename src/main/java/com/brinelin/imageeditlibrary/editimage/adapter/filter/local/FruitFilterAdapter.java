/*
 * Shows each ImageProcessor preset as a filter, position for position, and hands the tapped preset
 * object itself to onFruitFilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.FilterThumbAdapter;

import app.editimage.listeners.FilterSelectListener;
import lib.photo.filter.processor.ImageProcessor;

/** The fruit filters: the ImageProcessor presets. */
public class FruitFilterAdapter extends FilterThumbAdapter {
    public FruitFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener);
    }

    @Override
    public int count() {
        // No original is added here, so position 0 is PRESETS[0]. Because thumb never calls filter
        // for position 0, that row's thumbnail is the unfiltered preview.
        return ImageProcessor.PRESETS.length;
    }

    @Override
    public String name(int index) {
        // The preset's name is both the row label and the name passed to the listener.
        return ImageProcessor.PRESETS[index].name;
    }

    @Override
    public Bitmap filter(Bitmap source, int index) {
        return ImageProcessor.PRESETS[index].process(source);
    }

    @Override
    public void select(int index) {
        listener.onFruitFilterSelected(ImageProcessor.PRESETS[index], index, name(index));
    }
}
