/*
 * A MirrorView whose two constructors both pass flipX true and flipY false, matching
 * MirrorRightView: mirrored left to right only.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: true, vertically: false). */
public class MirrorTopRightView extends MirrorView {
    public MirrorTopRightView(Context context) {
        this(context, null);
    }

    public MirrorTopRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false);
    }
}
