/*
 * The base swatch adapter with no changes, given its own type for the border panel's colour row.
 */
package com.bramerel.clipboard;

import android.graphics.drawable.Drawable;

import java.util.List;

/** Border colours and gradients of the sticker border panel. */
public class ClipboardBorderBaseBackgroundAdapter extends ClipboardBaseBackgroundAdapter {
    public ClipboardBorderBaseBackgroundAdapter(List<Drawable> items, OnItemClickListener listener) {
        super(items, listener);
    }
}
