/*
 * Colour swatches and a width seek bar each call setBorder on borderView, passing the current
 * value of the other setting so changing one keeps the rest. onShow must run before any panel
 * control is used: it fetches the view through findView, hands it the main bitmap and swaps it in
 * for the main image. Subclasses override findView to aim the whole tool at another view.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.view.BorderView;

/**
 * The border tool: a border of the chosen colour and width (percent of the shorter side) around
 * the image, shown on the border view and committed as its compound bitmap.
 */
public class BorderFragment extends ToolFragment {
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF5E6C8, 0xFFE91E63, 0xFF3F51B5, 0xFF4CAF50};
    public BorderView borderView;
    public boolean isApplied;

    @Override
    public void buildPanel(LinearLayout panel) {
        for (int color : COLORS) {
            ((android.widget.Button) addButton(panel, "■", v -> borderView.setBorder(borderView.borderWidth, color, null))).setTextColor(color);
        }
        // Width runs from 0 to 25 and starts at 5.
        addSeekBar(panel, 25, 5, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                borderView.setBorder(progress, borderView.borderColor, borderView.backgroundBitmap);
            }
        });
    }

    public BorderView findView() {
        return activity.borderView;
    }

    @Override
    public void onShow() {
        borderView = findView();
        isApplied = false;
        borderView.setBitmap(activity.mainBitmap);
        borderView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getResult() {
        return borderView == null ? null : borderView.getCompoundBitmap();
    }

    @Override
    public void hideTool() {
        if (borderView != null) {
            borderView.setVisibility(View.GONE);
        }
    }
}
