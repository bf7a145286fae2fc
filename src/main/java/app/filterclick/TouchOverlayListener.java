/*
 * Sets bitmaps on the edit activity's mainImage view directly, so it needs both editActivity and
 * the fragment's resultBitmap in place.
 */
package app.filterclick;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

/**
 * Press-to-compare on the filter panel's opacity area: while pressed the editor shows the image
 * without the filter, on release the filtered result again.
 */
public class TouchOverlayListener implements View.OnTouchListener {
    public final FilterListFragment fragment;

    public TouchOverlayListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false here leaves the touch to other handlers while there is no filtered
        // result to compare.
        if (fragment.editActivity == null || fragment.resultBitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.editActivity.mainImage.setImageBitmap(fragment.editActivity.mainBitmap);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            fragment.editActivity.mainImage.setImageBitmap(fragment.resultBitmap);
        }
        // Every event is consumed, MOVE included, so the view keeps receiving the gesture until it
        // ends.
        return true;
    }
}
