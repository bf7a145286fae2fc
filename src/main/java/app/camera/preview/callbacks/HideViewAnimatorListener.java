/*
 * Animator listener that hides the viewer's overlay view by setting it to GONE, which also removes
 * its space from the layout, when the animation it is attached to finishes.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.ui.ShowPictureActivity;

public class HideViewAnimatorListener extends AnimatorListenerAdapter {

    public final ShowPictureActivity activity;

    public HideViewAnimatorListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.overlayView.setVisibility(View.GONE);
    }
}
