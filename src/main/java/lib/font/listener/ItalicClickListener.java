/*
 * Toggles italic on the current sticker and restyles the italic button. The selected style depends
 * on whether the package is the poster variant.
 */
package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;
import com.s.camera.v2.R;

import lib.font.theme.FontTheme;

/** Turns italic (a -0.25 skew) of the panel's sticker on or off and marks its button. */
public class ItalicClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public ItalicClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker sticker = layout.currentTextSticker;
        if (sticker == null) {
            return;
        }
        // Italic is read from the skew rather than from a flag. Any non-zero skew counts as on, so
        // such a tap turns italic off and sets the skew to 0.
        boolean on = !(sticker.getSkewX() != 0);
        // A negative skew slants the glyphs to the right.
        sticker.setSkewX(on ? -0.25f : 0f);
        if (!on) {
            layout.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_unselected);
        } else if (FontTheme.isPosterTheme(layout.context.getPackageName())) {
            layout.italicItem.setBackgroundResource(R.drawable.font_poster_shape_text_bold_selected);
        } else {
            layout.italicItem.setBackgroundResource(R.drawable.font_shape_text_bold_selected);
        }
    }
}
