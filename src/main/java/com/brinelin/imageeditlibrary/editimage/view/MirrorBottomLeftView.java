/*
 * A MirrorView whose two constructors both pass flipX false and flipY true, so the image shows
 * upside down but not mirrored sideways.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: false, vertically: true). */
public class MirrorBottomLeftView extends MirrorView {
    public MirrorBottomLeftView(Context context) {
        this(context, null);
    }

    public MirrorBottomLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, true);
    }
}
