/*
 * A MirrorView whose two constructors both pass flipX true and flipY true, so the image shows
 * mirrored sideways and turned upside down.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: true, vertically: true). */
public class MirrorBottomRightView extends MirrorView {
    public MirrorBottomRightView(Context context) {
        this(context, null);
    }

    public MirrorBottomRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, true);
    }
}
