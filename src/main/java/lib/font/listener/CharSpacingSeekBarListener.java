/*
 * Changes the current sticker's character spacing as the bar moves; the start and stop of tracking
 * need no action.
 */
package lib.font.listener;

import android.widget.SeekBar;

import com.example.fontlibs.FontTextColorFunctionLayout;

/** Character spacing is progress / 10. */
public class CharSpacingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontTextColorFunctionLayout layout;

    public CharSpacingSeekBarListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags apply, so progress set in code to show a sticker's value is not written
        // back; with no sticker the change is ignored.
        if (fromUser && layout.currentTextSticker != null) {
            // Progress 15 gives a spacing of 1.5.
            layout.currentTextSticker.setCharSpacing(progress / 10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
