/*
 * A MirrorView whose two constructors both pass no flips, so it shows the image fitted but
 * unflipped, like MirrorLeftView.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: false, vertically: false). */
public class MirrorTopLeftView extends MirrorView {
    public MirrorTopLeftView(Context context) {
        this(context, null);
    }

    public MirrorTopLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, false);
    }
}
