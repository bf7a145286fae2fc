package com.example.fontlibs;

import android.content.Context;

/** The shadow colours of a text sticker. */
public class FontTextShadowColorAdapter extends FontColorAdapter {
    public interface OnColorItemClickListener {
        void onShadowColorSelected(int color);
    }

    public OnColorItemClickListener listener;

    public FontTextShadowColorAdapter(Context context) {
        super(context, true);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColor(int color) {
        if (listener != null) {
            listener.onShadowColorSelected(color);
        }
    }
}
