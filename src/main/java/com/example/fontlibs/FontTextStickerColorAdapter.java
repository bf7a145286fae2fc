/*
 * Text colour row of the colour panel: the shared FontColorAdapter base, built here with false
 * where the stroke row passes true, calls pick with the chosen colour, which is forwarded to
 * onTextColorSelected.
 */
package com.example.fontlibs;

import android.content.Context;

/** The text colour row of the colour panel. */
public class FontTextStickerColorAdapter extends FontColorAdapter {
    public OnColorItemClickListener listener;

    public FontTextStickerColorAdapter(Context context) {
        super(context, false);
    }

    public interface OnColorItemClickListener {
        void onTextColorSelected(int color);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void pick(int color) {
        // With no listener set, a pick is dropped without effect.
        if (listener != null) {
            listener.onTextColorSelected(color);
        }
    }
}
