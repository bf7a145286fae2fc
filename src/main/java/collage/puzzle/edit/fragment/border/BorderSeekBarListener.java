/*
 * Handles the border bar. Each move updates the label, saves the raw progress on the activity and
 * sets the same border width on the grid, free and path collage views.
 */
package collage.puzzle.edit.fragment.border;

import android.widget.SeekBar;

import com.telvivo.photolib.collage.fragment.BorderFragment;

import app.image.library.util.DensityUtils;

/** Border bar: widens the gaps between the pieces on all three collage views. */
public class BorderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderFragment fragment;

    public BorderSeekBarListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows progress times 2.5, truncated. Progress 7 gives 17.
        fragment.borderValueText.setText(String.valueOf((int) (progress * 2.5F)));
        fragment.puzzleActivity.borderProgress = progress;
        // Half a dp per step: progress 7 is 3.5 dp, converted to pixels for all three views.
        float width = DensityUtils.dpToPx(progress * 0.5F);
        fragment.puzzleView.setBorderWidth(width);
        fragment.freePuzzleView.setBorderWidth(width);
        fragment.freePathView.setBorderWidth(width);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
