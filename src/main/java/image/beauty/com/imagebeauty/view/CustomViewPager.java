/*
 * A ViewPager that ignores all touch input and switches pages without the scroll animation.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the Beauty tool panels. Pages change only through setCurrentItem (a tool is opened or
 * left), never by a swipe, so a drag inside a panel cannot switch tools.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's own children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Always without smooth scrolling, so the new page appears at once.
        super.setCurrentItem(item, false);
    }
}
