/*
 * Three 0–200 bars, each starting at 100, feed the colour-matrix view through update. onShow puts
 * the main bitmap in that view, resets the bars and swaps the view in for the main image.
 * getResult and ApplyColorMatrixTask both apply the view's current values to a bitmap. The task
 * does this off the UI thread, then commits the result and returns to the main menu.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The adjust tool: brightness, contrast and saturation shown live on the colour-matrix view;
 * ApplyColorMatrixTask applies them to the image at full size.
 */
public class ColorMatrixFragment extends ToolFragment {
    public SeekBar brightnessBar;
    public SeekBar contrastBar;
    public SeekBar saturationBar;

    @Override
    public void buildPanel(LinearLayout panel) {
        UserSeekListener listener = new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                update();
            }
        };
        // Disabled buttons serve as labels above each bar.
        addButton(panel, "Brightness", null).setEnabled(false);
        brightnessBar = addSeekBar(panel, 200, 100, listener);
        addButton(panel, "Contrast", null).setEnabled(false);
        contrastBar = addSeekBar(panel, 200, 100, listener);
        addButton(panel, "Saturation", null).setEnabled(false);
        saturationBar = addSeekBar(panel, 200, 100, listener);
    }

    public void update() {
        // Brightness and contrast are recentred to -100..100, while saturation is passed as is.
        // Bars at 150, 100 and 100 give brightness 50, contrast 0 and saturation 100.
        activity.colorMatrixImageView.setValues(brightnessBar.getProgress() - 100, contrastBar.getProgress() - 100,
                saturationBar.getProgress());
    }

    @Override
    public void onShow() {
        activity.colorMatrixImageView.setImageBitmap(activity.mainBitmap);
        // The bars exist only after buildPanel; before that, onShow skips the reset and update.
        if (brightnessBar != null) {
            brightnessBar.setProgress(100);
            contrastBar.setProgress(100);
            saturationBar.setProgress(100);
            update();
        }
        activity.colorMatrixImageView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getResult() {
        return activity.colorMatrixImageView.apply(activity.mainBitmap);
    }

    @Override
    public void hideTool() {
        activity.colorMatrixImageView.setVisibility(View.GONE);
    }

    public final class ApplyColorMatrixTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // A null input gives null, so onPostExecute leaves the image as it was but still
            // returns to the menu.
            return bitmaps[0] == null ? null : activity.colorMatrixImageView.apply(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                activity.changeMainBitmap(result);
            }
            backToMain();
        }
    }
}
