/*
 * Adds nothing to FrameLayout beyond its two standard constructors, so stacking and touch order
 * are FrameLayout's own: the child added last draws on top and is offered a touch first.
 */
package com.example.fontlibs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the text stickers over the picture. Each sticker fills it and places its own text box, so
 * a touch goes to the topmost sticker whose box or handle is under it and falls through otherwise.
 */
public class FontStickerContentLayout extends FrameLayout {
    public FontStickerContentLayout(Context context) {
        super(context);
    }

    public FontStickerContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
