/*
 * Binds store group 1 to StoreFilterAdapter and forwards each tap, as item, position and name, to
 * onBlackWhiteFilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.StoreFilterAdapter;

import app.common.filter.FilterItem;
import app.editimage.listeners.FilterSelectListener;

/** The filters of store group 1 (FilterShop.filterNames). */
public class BlackWhiteFilterAdapter extends StoreFilterAdapter {
    public BlackWhiteFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, 1);
    }

    /**
     * The original at position 0 arrives with a null item, because StoreFilterAdapter never fills
     * items[0].
     */
    @Override
    public void selected(FilterItem item, int index, String name) {
        listener.onBlackWhiteFilterSelected(item, index, name);
    }
}
