package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Underline toggles underlining. The panel's controls then follow the sticker. */
public class UnderlineClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public UnderlineClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setUnderLine(!s.underline);
        layout.updateControls();
    }
}
