package com.example.fontlibs;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer that holds the text stickers over the image; each sticker fills it and draws itself
 * at its own place, the last added on top (touches reach the topmost sticker first).
 */
public class FontStickerContentLayout extends FrameLayout {
    public FontStickerContentLayout(Context context) {
        super(context);
    }
}
