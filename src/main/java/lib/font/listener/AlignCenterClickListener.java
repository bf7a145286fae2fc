package lib.font.listener;

import android.text.Layout;
import android.view.View;

import com.example.fontlibs.FontTextColorFunctionLayout;
import com.example.fontlibs.FontTextSticker;

/** Centres the text. The panel's controls then follow the sticker. */
public class AlignCenterClickListener implements View.OnClickListener {
    public final FontTextColorFunctionLayout layout;

    public AlignCenterClickListener(FontTextColorFunctionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FontTextSticker s = layout.currentTextSticker;
        if (s == null) {
            return;
        }
        s.setAlignment(Layout.Alignment.ALIGN_CENTER);
        layout.updateControls();
    }
}
