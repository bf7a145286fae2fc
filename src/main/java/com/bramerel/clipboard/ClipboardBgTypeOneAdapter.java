/*
 * Behaves exactly like its base swatch adapter, with nothing added; it gives the pack-picture row
 * its own type.
 */
package com.bramerel.clipboard;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The pictures of a downloaded background pack. */
public class ClipboardBgTypeOneAdapter extends ClipboardBaseBackgroundAdapter {
    public ClipboardBgTypeOneAdapter(List<Drawable> items, OnItemClickListener listener) {
        super(items, listener);
    }
}
