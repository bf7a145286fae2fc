/*
 * Binds store group 2 to StoreFilterAdapter and forwards each tap, as item, position and name, to
 * onLifeFilterSelected.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.StoreFilterAdapter;

import app.common.filter.FilterItem;
import app.editimage.listeners.FilterSelectListener;

/** The filters of store group 2 (FilterShop.filterNames). */
public class LifeFilterAdapter extends StoreFilterAdapter {
    public LifeFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener) {
        super(context, preview, listener, 2);
    }

    /**
     * The original at position 0 arrives with a null item, because StoreFilterAdapter never fills
     * items[0].
     */
    @Override
    public void selected(FilterItem item, int index, String name) {
        listener.onLifeFilterSelected(item, index, name);
    }
}
