/*
 * Stroke colour row of the colour panel: FontColorAdapter, built here with true where the text row
 * passes false, calls pick with the chosen colour, which goes to onStrokeColorSelected.
 */
package com.example.fontlibs;

import android.content.Context;

/** The stroke colour row of the colour panel. Entry 0 is "none". */
public class FontTextStrokeColorAdapter extends FontColorAdapter {
    public OnColorItemClickListener listener;

    public FontTextStrokeColorAdapter(Context context) {
        super(context, true);
    }

    public interface OnColorItemClickListener {
        void onStrokeColorSelected(int color);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void pick(int color) {
        // No listener means the picked colour is ignored.
        if (listener != null) {
            listener.onStrokeColorSelected(color);
        }
    }
}
