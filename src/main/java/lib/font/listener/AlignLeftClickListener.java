/*
 * Handles taps on the left alignment button of the font text panel.
 */
package lib.font.listener;

import android.text.Layout;
import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.s.camera.v2.R;

/** Aligns the panel's sticker left and marks the button among the three. */
public class AlignLeftClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public AlignLeftClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no current sticker, the tap changes nothing, including the marks.
        if (layout.currentTextSticker == null) {
            return;
        }
        // ALIGN_NORMAL is start alignment, which is left for left-to-right text.
        layout.currentTextSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        // All three icons are set on every tap, so exactly one shows the selected look, whatever
        // was marked before.
        layout.alignLeftImage.setImageResource(R.drawable.font_ic_align_left_selected);
        layout.alignCenterImage.setImageResource(R.drawable.font_ic_align_center);
        layout.alignRightImage.setImageResource(R.drawable.font_ic_align_right);
    }
}
