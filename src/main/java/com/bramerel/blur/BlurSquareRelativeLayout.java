/*
 * Plain RelativeLayout subclass with only the two standard constructors, so layouts can name it
 * and code can find it by type.
 */
package com.bramerel.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The frame around the tilt-shift panel; BlurActivity sizes it for portrait photos. */
public class BlurSquareRelativeLayout extends RelativeLayout {
    public BlurSquareRelativeLayout(Context context) {
        super(context);
    }

    public BlurSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
