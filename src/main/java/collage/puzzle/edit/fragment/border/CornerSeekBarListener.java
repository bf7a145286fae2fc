/*
 * Handles the corner bar. Each move updates the label and sets one corner radius on the grid, free
 * and path collage views.
 */
package collage.puzzle.edit.fragment.border;

import android.widget.SeekBar;

import com.telvivo.photolib.collage.fragment.BorderFragment;

import app.image.library.util.DensityUtils;

/** Corner bar: rounds the pieces' corners on all three collage views. */
public class CornerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public CornerSeekBarListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress times 2.5, truncated, is the label; progress 3 gives 7.
        fragment.cornerValueText.setText(String.valueOf((int) (progress * 2.5F)));
        // One dp per step, so progress 3 is a 3 dp radius. Unlike the border and shadow bars, the
        // progress is not saved on the activity.
        float radius = DensityUtils.dpToPx(progress);
        fragment.puzzleView.setCornerRadius(radius);
        fragment.freePuzzleView.setCornerRadius(radius);
        fragment.freePathView.setCornerRadius(radius);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
