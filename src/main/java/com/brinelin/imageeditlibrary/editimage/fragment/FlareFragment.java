package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The flare tool: a light flare placed by touching the flare view, with the chosen strength.
 * The editor leaves this tool through backToMain alone, so leaving it draws the flare into the
 * image.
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
    public void applyEdit() {
        backToMain();
    }

    @Override
    public void backToMain() {
        Bitmap result = activity.mode == 15 ? getResult() : null;
        super.backToMain();
        if (result != null) {
            activity.changeMainBitmap(result);
        }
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
