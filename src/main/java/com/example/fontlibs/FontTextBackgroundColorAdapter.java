package com.example.fontlibs;

import android.content.Context;

/** The label colours of a text sticker. */
public class FontTextBackgroundColorAdapter extends FontColorAdapter {
    public interface OnColorItemClickListener {
        void onBackgroundColorSelected(int color);
    }

    public OnColorItemClickListener listener;

    public FontTextBackgroundColorAdapter(Context context) {
        super(context, true);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColor(int color) {
        if (listener != null) {
            listener.onBackgroundColorSelected(color);
        }
    }
}
