package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Bends the text by the default amount (30). The panel's controls then follow the sticker. */
public class BendingDefaultClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public BendingDefaultClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setBendingValue(30);
        layout.updateControls();
    }
}
