package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Straightens the text. The panel's controls then follow the sticker. */
public class BendingNoneClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public BendingNoneClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setBendingValue(0);
        layout.updateControls();
    }
}
