/*
 * Re-blurs the background when the user releases the seek bar, and does nothing while the
 * transparent background preference is set.
 */
package app.clipboard.ui;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.bramerel.clipboard.ClipboardActivity;

public class ClipboardSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ClipboardActivity activity;

    public ClipboardSeekBarListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_select_transparent_bg", false)) {
                // The blur always starts from workingBitmap, so repeated drags do not stack. The
                // radius is progress divided by 4 with integer division: progress 10 gives 2, and
                // progress 0 to 3 gives 0.
                this.activity.displayBitmap = this.activity.blurBitmap(this.activity.workingBitmap, seekBar.getProgress() / 4);
                this.activity.imageView.setImageBitmap(this.activity.displayBitmap);
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }
}
