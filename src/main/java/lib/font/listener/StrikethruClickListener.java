package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Strike-through toggles striking the text through. The panel's controls then follow the sticker. */
public class StrikethruClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public StrikethruClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setStrikeThru(!s.strikeThru);
        layout.updateControls();
    }
}
