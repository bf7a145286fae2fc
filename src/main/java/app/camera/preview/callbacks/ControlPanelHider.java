/*
 * On the video playback screen, a click slides snackbarLayout down by its own height over 350 ms
 * and then sets it GONE.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

public class ControlPanelHider implements View.OnClickListener {

    // Активность экрана воспроизведения видео
    public final ShowVideoActivity activity;

    public ControlPanelHider(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(activity.snackbarLayout, "translationY", 0.0f, activity.snackbarLayout.getHeight());
        hideAnimator.setDuration(350);
        hideAnimator.start();

        // The listener is attached after start() but well before the 350 ms run ends, so its end
        // callback still fires. GONE then takes the layout out of layout passes, which translation
        // alone does not.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                activity.snackbarLayout.setVisibility(View.GONE);
            }
        });
    }
}
