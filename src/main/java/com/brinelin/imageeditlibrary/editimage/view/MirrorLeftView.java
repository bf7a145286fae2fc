/*
 * A MirrorView whose two constructors both pass no flips, so it shows the image fitted but
 * unflipped, like MirrorTopLeftView.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror piece (flipped horizontally: false, vertically: false). */
public class MirrorLeftView extends MirrorView {
    public MirrorLeftView(Context context) {
        this(context, null);
    }

    public MirrorLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, false);
    }
}
