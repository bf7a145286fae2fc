/*
 * Handles taps on the right alignment button of the font text panel.
 */
package lib.font.listener;

import android.text.Layout;
import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.s.camera.v2.R;

/** Aligns the panel's sticker right and marks the button among the three. */
public class AlignRightClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public AlignRightClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no current sticker, the tap changes nothing, including the marks.
        if (layout.currentTextSticker == null) {
            return;
        }
        // ALIGN_OPPOSITE is end alignment, which is right for left-to-right text.
        layout.currentTextSticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        // All three icons are set on every tap, so exactly one shows the selected look, whatever
        // was marked before.
        layout.alignLeftImage.setImageResource(R.drawable.font_ic_align_left);
        layout.alignCenterImage.setImageResource(R.drawable.font_ic_align_center);
        layout.alignRightImage.setImageResource(R.drawable.font_ic_align_right_selected);
    }
}
