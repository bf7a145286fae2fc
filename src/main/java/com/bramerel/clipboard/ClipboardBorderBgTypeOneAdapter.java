/*
 * Adds nothing to the pack-picture adapter; it is a separate type that the border fragment
 * declares for pattern rows.
 */
package com.bramerel.clipboard;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The pictures of a downloaded background pack, used as the sticker border's pattern. */
public class ClipboardBorderBgTypeOneAdapter extends ClipboardBgTypeOneAdapter {
    public ClipboardBorderBgTypeOneAdapter(List<Drawable> items, OnItemClickListener listener) {
        super(items, listener);
    }
}
