package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Bold toggles bold. The panel's controls then follow the sticker. */
public class BoldClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public BoldClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setBold(!s.bold);
        layout.updateControls();
    }
}
