/*
 * Posted once; when it runs it pulses the sticker button and records "sticker_hint_shown" in the
 * default SharedPreferences, so later launches skip the pulse.
 */
package app.camera.core.preview;

import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraPreviewActivity;

/** Once per install, a short pulse of the sticker button two seconds after the screen starts. */
public class StickerHintRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public StickerHintRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns early when the activity is finishing, the button is missing, or the flag is
        // already set.
        if (activity.isFinishing() || activity.stickerButton == null
                || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sticker_hint_shown", false)) {
            return;
        }
        // The flag is stored before the animation starts, so a pulse that is cut short is not
        // repeated.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sticker_hint_shown", true).apply();
        // Scales the button up to 1.3 times over 300 ms, and the end action scales it back to 1.0
        // over another 300 ms.
        activity.stickerButton.animate().scaleX(1.3F).scaleY(1.3F).setDuration(300)
                .withEndAction(() -> activity.stickerButton.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300));
    }
}
