/*
 * Forwards every horizontal scroll change to one optional listener, after the framework has
 * handled it, passing the view with the new and old offsets.
 */
package com.example.effectlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that reports its scrolling. */
public class CustomScrollView extends HorizontalScrollView {
    public interface ScrollViewListener {
        void onScrollChanged(CustomScrollView view, int x, int y, int oldX, int oldY);
    }

    /**
     * Holds a single listener: setting another replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // super runs first, so the view's own scroll handling is finished before the listener sees
        // the offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
