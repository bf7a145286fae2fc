/*
 * Slides the picture screen's bottom panel down by its own height over 350 ms and sets it to GONE
 * when the animation ends.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.camera.function.main.ui.ShowPictureActivity;

public class HidePanelClickListener implements View.OnClickListener {
    public final ShowPictureActivity activity;

    public HidePanelClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinearLayout panel = activity.bottomPanel;
        // The animation always starts from translationY 0, whatever offset the panel had, and ends
        // at its current height, so a panel of height zero does not move.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight() );
        translateY.setDuration(350).start();
        // The listener is added after start(), but the end event comes later on the UI thread, so
        // it is still received.
        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                activity.bottomPanel.setVisibility(View.GONE);
            }
        });
    }
}
