/*
 * Reuses FontColorAdapter, passing true to its constructor, and turns each pick it reports into
 * onShadowColorSelected. A pick made before a listener is set is dropped.
 */
package com.example.fontlibs;

import android.content.Context;

/** The shadow colour row of the colour panel. Entry 0 is "none". */
public class FontTextShadowColorAdapter extends FontColorAdapter {
    public OnColorItemClickListener listener;

    public FontTextShadowColorAdapter(Context context) {
        super(context, true);
    }

    public interface OnColorItemClickListener {
        void onShadowColorSelected(int color);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void pick(int color) {
        if (listener != null) {
            listener.onShadowColorSelected(color);
        }
    }
}
