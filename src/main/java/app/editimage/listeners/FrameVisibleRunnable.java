/*
 * Shows the editor activity's overlay frame when run, and does nothing when that frame is null, so
 * it can be posted before the overlay exists without failing.
 */
package app.editimage.listeners;

import android.view.View;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

public class FrameVisibleRunnable implements Runnable {
    private final EditImageActivity activity;

    public FrameVisibleRunnable(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FrameLayout frameLayout = activity.overlayFrame;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }
}
