/*
 * A MirrorView whose two constructors both pass flipX true and flipY false, so the image shows
 * mirrored left to right only.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: true, vertically: false). */
public class MirrorRightView extends MirrorView {
    public MirrorRightView(Context context) {
        this(context, null);
    }

    public MirrorRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false);
    }
}
