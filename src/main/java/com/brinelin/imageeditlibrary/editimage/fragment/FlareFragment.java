package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The flare tool: a light flare placed by touching the flare view, with the chosen strength;
 * committing draws it into the image.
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
