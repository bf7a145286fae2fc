/*
 * Handles the shadow bar. Each move updates the label, saves the progress on the activity and sets
 * the same shadow radius on all three collage views.
 */
package collage.puzzle.edit.fragment.border;

import android.widget.SeekBar;

import com.telvivo.photolib.collage.fragment.BorderFragment;

import app.image.library.util.DensityUtils;

/** Shadow bar: the blur radius of the shadow behind each piece on all three collage views. */
public class ShadowSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public ShadowSeekBarListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is progress times 2.5, truncated; progress 9 reads 22.
        fragment.shadowValueText.setText(String.valueOf((int) (progress * 2.5F)));
        fragment.puzzleActivity.shadowProgress = progress;
        // Half a dp per step, as for the border bar: progress 9 gives 4.5 dp before the pixel
        // conversion.
        float radius = DensityUtils.dpToPx(progress * 0.5F);
        fragment.puzzleView.setShadowRadius(radius);
        fragment.freePuzzleView.setShadowRadius(radius);
        fragment.freePathView.setShadowRadius(radius);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
