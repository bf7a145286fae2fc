package lib.font.listener;

import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Italic toggles the -0.25 skew. The panel's controls then follow the sticker. */
public class ItalicClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public ItalicClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setSkewX(s.getSkewX() == -0.25f ? 0f : -0.25f);
        layout.updateControls();
    }
}
