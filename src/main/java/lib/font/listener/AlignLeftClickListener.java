package lib.font.listener;

import android.text.Layout;
import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Aligns the text to the left. The panel's controls then follow the sticker. */
public class AlignLeftClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public AlignLeftClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        layout.updateControls();
    }
}
