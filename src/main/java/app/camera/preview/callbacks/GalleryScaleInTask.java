/*
 * Timer task that, on the UI thread, plays the gallery button's scale-in animation and makes the
 * button invisible when the animation ends. It acts only while the activity's countdownTask is
 * non-null, so a countdown cleared before the timer fires leaves the button untouched.
 */
package app.camera.preview.callbacks;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import java.util.TimerTask;

public class GalleryScaleInTask extends TimerTask {

    public final CameraPreviewActivity activity;

    public GalleryScaleInTask(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.countdownTask != null) {
                    Animation scaleInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_gallery_scale_in);
                    // The listener is attached right after the animation is started; the animation
                    // runs on later frames, so its end callback still arrives.
                    activity.galleryButton.startAnimation(scaleInAnim);
                    scaleInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // INVISIBLE hides the button but keeps its space in the layout, so
                            // nearby controls do not shift.
                            activity.galleryButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                }
            }
        });
    }
}
