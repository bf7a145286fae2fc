/*
 * Hides ShowVideoActivity's snackbar layout once the animation it listens to ends.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

/**
 * ShowVideoActivity 动画监听
 * 动画结束后隐藏 snackbarLayout
 */
public class ShowVideoAnimListener extends AnimatorListenerAdapter {

    public final ShowVideoActivity activity;

    public ShowVideoAnimListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // GONE also frees the layout's space. This runs on cancel too, because a cancelled
        // Animator still calls onAnimationEnd.
        activity.snackbarLayout.setVisibility(View.GONE);
    }
}
