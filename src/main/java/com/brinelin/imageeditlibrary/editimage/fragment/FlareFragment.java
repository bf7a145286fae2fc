/*
 * The strength bar (0–255, starting at 200) writes straight to the flare view. onShow hands that
 * view the main bitmap and swaps it in for the main image. getResult takes the view's result
 * bitmap, and hideTool only hides the view.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The flare tool: a light flare placed by touching the flare view, with the chosen strength.
 * Apply draws the flare into the image; cancel leaves the image as it was.
 */
public class FlareFragment extends ToolFragment {
    @Override
    public void buildPanel(LinearLayout panel) {
        addSeekBar(panel, 255, 200, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                activity.flareView.setStrength(progress);
            }
        });
    }

    @Override
    public void onShow() {
        activity.flareView.setBitmap(activity.mainBitmap);
        activity.flareView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getResult() {
        return activity.flareView.getResultBitmap();
    }

    @Override
    public void hideTool() {
        activity.flareView.setVisibility(View.GONE);
    }
}
