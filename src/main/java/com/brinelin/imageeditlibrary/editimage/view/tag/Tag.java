/*
 * Builds a self-styled label entirely in code: white, centred text on a rounded, translucent dark
 * background. Padding and corner radius come from the screen density, so the label keeps the same
 * physical size on every screen.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** One tag label placed on the image: rounded, half-dark background with white text. */
public class Tag extends TextView {
    public Tag(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // pad is 8 dp in pixels. Example: density 2 gives 16 px at the sides, 8 px above and
        // below, and a 32 px corner radius.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(pad * 2);
        setBackground(background);
    }
}
