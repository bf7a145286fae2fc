/*
 * Binds store group 14 to StoreFilterAdapter and forwards each tap, as item, position and name, to
 * onBlackWhite2FilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.StoreFilterAdapter;

import app.common.filter.FilterItem;
import app.editimage.listeners.FilterSelectListener;

/** The filters of store group 14 (FilterShop.filterNames). */
public class BlackWhite2FilterAdapter extends StoreFilterAdapter {
    public BlackWhite2FilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, 14);
    }

    /**
     * The original at position 0 arrives with a null item, because StoreFilterAdapter never fills
     * items[0].
     */
    @Override
    public void selected(FilterItem item, int index, String name) {
        listener.onBlackWhite2FilterSelected(item, index, name);
    }
}
