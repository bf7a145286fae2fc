/*
 * Binds store group 18 to StoreFilterAdapter and forwards each tap, as item, position and name, to
 * onRetro2FilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.StoreFilterAdapter;

import app.common.filter.FilterItem;
import app.editimage.listeners.FilterSelectListener;

/** The filters of store group 18 (FilterShop.filterNames). */
public class Retro2FilterAdapter extends StoreFilterAdapter {
    public Retro2FilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, 18);
    }

    /**
     * The original at position 0 arrives with a null item, because StoreFilterAdapter never fills
     * items[0].
     */
    @Override
    public void selected(FilterItem item, int index, String name) {
        listener.onRetro2FilterSelected(item, index, name);
    }
}
