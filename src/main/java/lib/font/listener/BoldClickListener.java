/*
 * Toggles bold on the current sticker and restyles the bold button. The selected style depends on
 * whether the package is the poster variant.
 */
package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;
import com.s.camera.v2.R;

import lib.font.theme.FontTheme;

/** Turns bold of the panel's sticker on or off and marks its button. */
public class BoldClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public BoldClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker sticker = layout.currentTextSticker;
        if (sticker == null) {
            return;
        }
        // The new state is the opposite of the sticker's own field, so the button follows the
        // sticker rather than its own last look.
        boolean on = !(sticker.bold);
        sticker.setBold(on);
        if (!on) {
            layout.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
        } else if (FontTheme.isPosterTheme(layout.context.getPackageName())) {
            layout.boldItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
        } else {
            layout.boldItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
        }
    }
}
