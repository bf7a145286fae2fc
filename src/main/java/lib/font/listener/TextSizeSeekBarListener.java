/*
 * Sets the current sticker's text size from the bar and keeps the percent label in step with it.
 */
package lib.font.listener;

import android.widget.SeekBar;

import com.example.fontlibs.FontTextColorFunctionLayout;

/** Text size is progress + 1 (the 0..40 bar gives 1..41); the label shows the bar in percent. */
public class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontTextColorFunctionLayout layout;

    public TextSizeSeekBarListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size changes only on user drags, but the label below updates on every change,
        // including progress set in code.
        if (fromUser && layout.currentTextSticker != null) {
            layout.currentTextSticker.setTextSize(progress + 1);
        }
        if (layout.sizePercentText != null) {
            // The factor 2.5 maps the 0..40 bar onto 0..100%; progress 17 gives 42.5, which rounds
            // to 43%.
            layout.sizePercentText.setText(Math.round(progress * 2.5f) + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
