/*
 * Provides the common frame for the editor's tool pages, which share state through the activity's
 * fields. onCreateView wraps a horizontal row, panel, in a scroll view and lets the subclass fill
 * it through buildPanel. A tool is opened with onShow, reports its output through getResult and
 * removes its own views in hideTool. applyEdit replaces the main bitmap with a non-null result and
 * then calls backToMain. backToMain hides the tool, then restores the main page, main image and
 * header and clears AppConfig.isInEditMode.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;


import common.util.AppConfig;

/**
 * Base of the editor's tool pages: the page is a row of controls under the image; onShow opens
 * the tool over the image, applyEdit commits its result into the editor's bitmap and backToMain
 * closes the tool and returns to the main menu.
 */
public abstract class ToolFragment extends BaseEditFragment {
    /**
     * Set before buildPanel runs, so a subclass may use either this field or the parameter.
     */
    public LinearLayout panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        panel = new LinearLayout(inflater.getContext());
        panel.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(panel);
        // buildPanel runs every time the page view is created, which can be before onShow has set
        // a tool's fields.
        buildPanel(panel);
        return scroll;
    }

    /** Adds the tool's controls to the page. */
    public abstract void buildPanel(LinearLayout panel);

    /** Opens the tool over the image. */
    public abstract void onShow();

    /** The tool's result, or null when there is nothing to commit. */
    public abstract Bitmap getResult();

    /** Hides the tool's own views over the image. */
    public abstract void hideTool();

    public void applyEdit() {
        // A null result leaves the main bitmap unchanged, but the tool still closes.
        Bitmap result = getResult();
        if (result != null) {
            activity.changeMainBitmap(result);
        }
        backToMain();
    }

    public void backToMain() {
        // The tool's own views are hidden before the main image is made visible again.
        hideTool();
        activity.mode = 0;
        // Page 0 holds the main menu, and mode 0 matches it.
        activity.viewPager.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.GONE);
        activity.titleLabel.setText("");
        activity.headerBar.setVisibility(View.VISIBLE);
        activity.headerLeftButton.setVisibility(View.VISIBLE);
        activity.headerRightButton.setVisibility(View.VISIBLE);
        // The global edit flag is cleared last, once the main screen is fully restored.
        AppConfig.isInEditMode = false;
    }

    /** Maps points on the editor's image view to pixels of its bitmap. */
    public Matrix screenToImage() {
        Matrix inverse = new Matrix();
        // Matrix.invert leaves the target untouched when there is no inverse, so in that case the
        // identity matrix is returned.
        activity.mainImage.getImageViewMatrix().invert(inverse);
        return inverse;
    }

    public Button addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        Button button = new Button(panel.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        // Controls are appended in call order, so buildPanel sets the order on the page.
        panel.addView(button);
        return button;
    }

    public SeekBar addSeekBar(LinearLayout panel, int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = new SeekBar(panel.getContext());
        seekBar.setMax(max);
        // The progress is set before the listener, so the initial value never reaches it.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);
        // 200 dp in pixels: at a density of 2.625 the bar is 525 px wide.
        int width = Math.round(200 * panel.getResources().getDisplayMetrics().density);
        panel.addView(seekBar, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return seekBar;
    }

    /** A seek-bar listener that reacts to the user's moves only. */
    public abstract static class UserSeekListener implements SeekBar.OnSeekBarChangeListener {
        public abstract void onUserProgress(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made in code, such as setProgress, are filtered out here.
            if (fromUser) {
                onUserProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

}
