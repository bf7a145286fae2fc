package app.camera.preview.callbacks;

import android.animation.AnimatorListenerAdapter;

/**
 * Empty animator listener.
 */
public class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
