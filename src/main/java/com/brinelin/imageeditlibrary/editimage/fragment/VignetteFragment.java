/*
 * Darkens the image's edges by a strength the user picks. onShow gives the main bitmap to the
 * activity's vignetteView, sets strength 128 to match the seek bar's start and hides the main
 * image. Seek-bar moves update the strength live. getResult returns the view's getOriginBitmap,
 * which applyEdit commits. editActivity and imageProvider are only further references to the
 * activity and the view.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

/**
 * The vignette tool: the seek bar sets the strength of the dark edges shown on the vignette
 * view; committing draws the vignette into the image.
 */
public class VignetteFragment extends ToolFragment {
    public EditImageActivity editActivity;
    public VignetteImageView vignetteView;
    public VignetteImageView imageProvider;

    @Override
    public void buildPanel(LinearLayout panel) {
        // Strength runs from 0 to 255 and starts at 128.
        addSeekBar(panel, 255, 128, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                vignetteView.setStrength(progress);
            }
        });
    }

    @Override
    public void onShow() {
        editActivity = activity;
        vignetteView = activity.vignetteView;
        imageProvider = vignetteView;
        vignetteView.setBitmap(activity.mainBitmap);
        // The strength restarts at 128 on every opening.
        vignetteView.setStrength(128);
        vignetteView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getResult() {
        // Null before the first onShow, so nothing is committed then.
        return vignetteView == null ? null : vignetteView.getOriginBitmap();
    }

    /** Ends a commit that was drawn after hiding the preview. */
    public void dismissLoading() {
        // Closes the tool through backToMain without calling getResult.
        backToMain();
    }

    @Override
    public void hideTool() {
        if (vignetteView != null) {
            vignetteView.setVisibility(View.GONE);
        }
    }
}
