package com.example.fontlibs;

import android.content.Context;

/** The text colours of a text sticker. */
public class FontTextStickerColorAdapter extends FontColorAdapter {
    public interface OnColorItemClickListener {
        void onTextColorSelected(int color);
    }

    public OnColorItemClickListener listener;

    public FontTextStickerColorAdapter(Context context) {
        super(context, false);
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColor(int color) {
        if (listener != null) {
            listener.onTextColorSelected(color);
        }
    }
}
