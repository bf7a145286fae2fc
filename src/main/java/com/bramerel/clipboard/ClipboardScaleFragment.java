package com.bramerel.clipboard;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ratio list: the whole image, the ten ratios that applyCropRatio knows, and a free crop in
 * ClipboardScaleActivity (its result comes back in the activity's onResume).
 */
public class ClipboardScaleFragment extends ClipboardPanelFragment {
    public static final String[] NAMES = {"Original", "Free", "1:1", "4:5", "4:3", "2:1", "2:3", "Cover", "16:9", "9:16", "3:4", "3:2"};
    public static final float[] RATIOS = {-1, 0, 1, 0.8f, 4f / 3f, 2, 2f / 3f, 2.66f, 16f / 9f, 9f / 16f, 0.75f, 1.5f};

    @Override
    protected void buildContent(LinearLayout root) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < NAMES.length; i++) {
            final float ratio = RATIOS[i];
            TextView item = new TextView(getContext());
            item.setText(NAMES[i]);
            item.setPadding(12, 12, 12, 12);
            item.setOnClickListener(v -> select(ratio));
            row.addView(item);
        }
        android.widget.HorizontalScrollView scroll = new android.widget.HorizontalScrollView(getContext());
        scroll.addView(row);
        root.addView(scroll);
    }

    public void select(float ratio) {
        if (ratio == 0) {
            ClipboardScaleActivity.inputBitmap = activity.originalBitmap;
            activity.startActivity(new Intent(activity, ClipboardScaleActivity.class));
        } else {
            activity.applyCropRatio(ratio);
        }
    }
}
