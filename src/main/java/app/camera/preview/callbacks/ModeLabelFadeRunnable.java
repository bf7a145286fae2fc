/*
 * Sets a label to the selfie or auto camera name, depending on whether glRender uses the front
 * camera. It then fades the label from fully opaque to transparent over one second and sets it to
 * GONE at the end. It changes views, so it must run on the UI thread.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Runnable that updates the mode label text and triggers a fade-out animation.
 * Shows the selfie or auto camera name before hiding.
 */
public class ModeLabelFadeRunnable implements Runnable {
    public final CameraPreviewActivity activity;
    public final TextView label;

    public ModeLabelFadeRunnable(CameraPreviewActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void run() {
        GLRender render = activity.glRender;
        // With no renderer, the label keeps its current text but is still shown and faded.
        if (render != null) {
            if (render.useFrontCamera) {
                label.setText(activity.getResources().getString(R.string.camera_selfie));
            } else {
                label.setText(activity.getResources().getString(R.string.camera_auto));
            }
        }
        // Visibility is set here because a previous run leaves the label GONE, and the fade would
        // not be seen otherwise.
        label.setVisibility(View.VISIBLE);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(label, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end callback does anything. A cancelled Animator also reaches
                // onAnimationEnd, so the label is hidden either way.
                label.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }
}
