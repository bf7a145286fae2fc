/*
 * Builds a list of lookup-table filters from the files of one store group under the app's files
 * directory. The constructor resolves names and paths through FilterShop once, and filter and
 * select then index the same arrays by list position.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import app.common.filter.FilterItem;
import app.editimage.listeners.FilterSelectListener;

/**
 * The filters of one downloaded store group (FilterShop.filterNames[group]): one lookup-table
 * filter per file in the group's folder, after the original.
 */
public abstract class StoreFilterAdapter extends FilterThumbAdapter {
    public final String[] names;
    public final FilterItem[] items;

    public StoreFilterAdapter(Context context, Bitmap preview, FilterSelectListener listener, int group) {
        super(context, preview, listener);
        String dir = context.getFilesDir().getAbsolutePath();
        String[] found = FilterShop.j(dir, FilterShop.filterNames.get(group));
        String[] paths = FilterShop.k(dir, FilterShop.filterNames.get(group));
        // When nothing is found, the adapter holds only the original.
        int n = found == null ? 0 : found.length;
        names = new String[n + 1];
        items = new FilterItem[n + 1];
        names[0] = "Original";
        for (int i = 0; i < n; i++) {
            names[i + 1] = found[i];
            // Name i and path i are paired and shifted by one, so position 0 stays the original.
            items[i + 1] = new FilterItem(found[i], paths[i]);
        }
    }

    @Override
    public int count() {
        return names.length;
    }

    @Override
    public String name(int index) {
        return names[index];
    }

    @Override
    public Bitmap filter(Bitmap source, int index) {
        // Position 0 returns the source bitmap itself, not a copy.
        return index == 0 ? source : items[index].processFilter(source);
    }

    @Override
    public void select(int index) {
        // items[0] is never filled, so the original reaches selected with a null item.
        selected(items[index], index, names[index]);
    }

    /** Reports the group's filter to its listener method. */
    public abstract void selected(FilterItem item, int index, String name);
}
