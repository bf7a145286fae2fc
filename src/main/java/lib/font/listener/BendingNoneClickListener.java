package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.s.camera.v2.R;

/** Straightens the panel's sticker: bending and its offsets back to 0, the "none" cell marked. */
public class BendingNoneClickListener implements View.OnClickListener {
    /**
     * Resets all bending on the current sticker together with the three bars that control it;
     * without a sticker nothing happens.
     */
    public final FontTextColorFunctionLayout layout;

    public BendingNoneClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.currentTextSticker == null) {
            return;
        }
        layout.currentTextSticker.setBendingValue(0);
        layout.currentTextSticker.setBendingOffsetXValue(0);
        layout.currentTextSticker.setBendingOffsetYValue(0);
        // Progress 100 means zero bending because the bending bar is offset by 100. The two offset
        // bars have no such offset and go to 0.
        layout.bendingSeekBar.setProgress(100);
        layout.bendingOffsetXSeekBar.setProgress(0);
        layout.bendingOffsetYSeekBar.setProgress(0);
        layout.bendingNoneSelView.setBackgroundResource(R.drawable.font_bending_item_sel);
        // Resource 0 removes the background, leaving only the none cell marked.
        layout.bendingDefaultSelView.setBackgroundResource(0);
    }
}
