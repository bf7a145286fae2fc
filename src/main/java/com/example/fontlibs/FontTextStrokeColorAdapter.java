package com.example.fontlibs;

import android.content.Context;

/** The outline colours of a text sticker. */
public class FontTextStrokeColorAdapter extends FontColorAdapter {
    public interface OnColorItemClickListener {
        void onStrokeColorSelected(int color);
    }

    public OnColorItemClickListener listener;

    public FontTextStrokeColorAdapter(Context context) {
        super(context, true);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColor(int color) {
        if (listener != null) {
            listener.onStrokeColorSelected(color);
        }
    }
}
