/*
 * Applies a fixed bending to the current sticker and brings the bending bar and cell marks in
 * line; without a sticker the tap does nothing.
 */
package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;

/** Bends the panel's sticker upwards by the default 50 (bar 150) and marks the "bent" cell. */
public class BendingDefaultClickListener implements View.OnClickListener {
    public static final int DEFAULT_BENDING = 50;
    public final FontTextColorFunctionLayout layout;

    public BendingDefaultClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.currentTextSticker == null) {
            return;
        }
        layout.currentTextSticker.setBendingValue(DEFAULT_BENDING);
        // The bar is offset by 100, so its progress 100 means no bending and a bending of b shows
        // as b + 100.
        layout.bendingSeekBar.setProgress(DEFAULT_BENDING + 100);
        layout.updateBendingBackground();
    }
}
