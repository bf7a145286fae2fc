/*
 * Colour swatches and a 0–60 width bar write the doodle view's paintColor and strokeWidth fields
 * directly. The view is cleared both when it is shown and when it is hidden, so strokes never
 * carry over from one use of the tool to the next. getResult hands the main bitmap and the
 * screen-to-image mapping to the view's getResultBitmap. It returns null when nothing was drawn.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The doodle tool: painting with a finger over the image in the chosen colour and width; the
 * strokes are drawn into the image when the edit is committed.
 */
public class DoodleFragment extends ToolFragment {
    public static final int[] COLORS = {Color.RED, Color.WHITE, Color.BLACK, Color.YELLOW, Color.GREEN, Color.BLUE};

    @Override
    public void buildPanel(LinearLayout panel) {
        for (int color : COLORS) {
            View swatch = addButton(panel, "●", v -> activity.doodleView.paintColor = color);
            ((android.widget.Button) swatch).setTextColor(color);
        }
        addSeekBar(panel, 60, 12, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                // Progress 0 is raised to 1, so the stroke width is never zero.
                activity.doodleView.strokeWidth = Math.max(1, progress);
            }
        });
        addButton(panel, "Clear", v -> activity.doodleView.clear());
    }

    @Override
    public void onShow() {
        activity.doodleView.clear();
        activity.doodleView.setIsNeedToShowOriginal(false);
        activity.doodleView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap getResult() {
        if (!activity.doodleView.hasStrokes()) {
            // With no strokes the result is null rather than an unchanged copy.
            return null;
        }
        return activity.doodleView.getResultBitmap(activity.mainBitmap, screenToImage());
    }

    @Override
    public void hideTool() {
        activity.doodleView.clear();
        activity.doodleView.setVisibility(View.GONE);
    }
}
