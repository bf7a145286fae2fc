/*
 * Changes the current sticker's line spacing as the bar moves, only for drags by the user.
 */
package lib.font.listener;

import android.widget.SeekBar;

import com.example.fontlibs.FontTextColorFunctionLayout;

/** Line spacing is progress / 10, at least 0.1. */
public class LineSpacingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontTextColorFunctionLayout layout;

    public LineSpacingSeekBarListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && layout.currentTextSticker != null) {
            // Progress 0 would give a spacing of 0, so it is raised to 0.1; progress 12 gives 1.2.
            layout.currentTextSticker.setLineSpacing(progress == 0 ? 0.1f : progress / 10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
