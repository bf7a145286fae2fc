package lib.font.listener;

import android.widget.SeekBar;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Letter spacing: progress in tenths. Only the user's moves change the sticker. */
public class CharSpacingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontTextColorFunctionLayout layout;

    public CharSpacingSeekBarListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FontTextSticker s = layout.currentTextSticker;
        if (fromUser && s != null) {
            s.setCharSpacing(progress / 10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
