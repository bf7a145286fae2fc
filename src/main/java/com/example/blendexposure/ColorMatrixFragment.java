/*
 * Turns four slider positions into one colour filter for the subject layer of the exposure canvas.
 * Tapping a tool button selects that tool and moves the shared slider to the tool's stored
 * position. A user drag then converts the position into the tool's value and rebuilds a single
 * ColorMatrix from the brightness, contrast, saturation and hue matrices. That matrix goes to the
 * ExposureView taken from activity. Values stay in fields across tool switches, so every rebuild
 * combines all four, and refresh must run after activity is set for the filter to reach a view.
 */
package com.example.blendexposure;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.s.camera.v2.R;

/**
 * The adjust panel: brightness, contrast, saturation and hue of the subject layer, through one
 * colour matrix. A tool button opens adjustPanel with its slider (0..200, 100 in the middle).
 * Progress values: brightness and contrast 100 = unchanged, saturation and hue 0 = unchanged.
 */
public class ColorMatrixFragment extends Fragment {

    /**
     * Tool codes double as indexes into tools and into the progress array built in openTool.
     */
    public static final int BRIGHTNESS = 0, CONTRAST = 1, SATURATION = 2, HUE = 3;

    public ExposureChangeActivity activity;
    public ExposureView exposureView;
    public View adjustPanel;
    public SeekBar seekBar;
    public TextView[] tools = new TextView[4];
    /**
     * -1 means no tool is open; setProgress then returns without rebuilding.
     */
    public int currentTool = -1;
    public ColorMatrix colorMatrix = new ColorMatrix();
    public ColorMatrix saturationMatrix = new ColorMatrix();
    public ColorMatrix contrastMatrix = new ColorMatrix();
    public ColorMatrix brightnessMatrix = new ColorMatrix();
    public ColorMatrix hueMatrix = new ColorMatrix();
    /**
     * The values apply reads; these defaults together produce the identity filter.
     */
    public float brightness = 0.0f, contrast = 1.0f, saturation = 1.0f, hue = 0.0f;
    /**
     * Stored slider state: brightness and contrast keep the raw 0..200 position, while saturation
     * and hue keep it shifted by -100, which openTool adds back.
     */
    public float brightnessProgress = 100.0f, contrastProgress = 100.0f, saturationProgress = 0.0f, hueProgress = 0.0f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exposure_adjust, container, false);
        adjustPanel = view.findViewById(R.id.adjust_panel);
        seekBar = view.findViewById(R.id.adjust_tool_seekbar);
        int[] ids = {R.id.adjust_brightness, R.id.adjust_contrast, R.id.adjust_saturation, R.id.adjust_hue};
        for (int i = 0; i < ids.length; i++) {
            final int tool = i;
            tools[i] = view.findViewById(ids[i]);
            tools[i].setOnClickListener(v -> openTool(tool));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips the programmatic setProgress in openTool, so merely opening a tool never
                // rebuilds or reapplies the filter.
                if (fromUser) {
                    setProgress(currentTool, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Every new view starts with the panel hidden and picks up the canvas if activity is
        // already set.
        refresh();
        return view;
    }

    public void openTool(int tool) {
        currentTool = tool;
        for (int i = 0; i < tools.length; i++) {
            tools[i].setSelected(i == tool);
        }
        // Slider positions in tool order; e.g. hueProgress -40 puts the slider at 60.
        float[] progress = {brightnessProgress, contrastProgress, saturationProgress + 100, hueProgress + 100};
        seekBar.setProgress(Math.round(progress[tool]));
        adjustPanel.setVisibility(View.VISIBLE);
    }

    /** Slider position 0..200 of a tool into its value, then the combined filter onto the view. */
    public void setProgress(int tool, int progress) {
        if (tool == BRIGHTNESS) {
            brightnessProgress = progress;
            // Maps 0..200 to a per-channel offset of -128..+128; e.g. 150 gives +64.
            brightness = (progress - 100) * 1.28f;
        } else if (tool == CONTRAST) {
            contrastProgress = progress;
            // 0..200 becomes a gain of 0..2, with 100 giving 1.
            contrast = progress / 100.0f;
        } else if (tool == SATURATION) {
            saturationProgress = progress - 100;
            // The same 0..2 scale, passed to setSaturation, where 0 is greyscale and 1 leaves
            // colour unchanged.
            saturation = progress / 100.0f;
        } else if (tool == HUE) {
            hueProgress = progress - 100;
            // -100..100 becomes -180..180 degrees; e.g. slider 150 gives hueProgress 50 and 90
            // degrees.
            hue = hueProgress * 1.8f;
        } else {
            return;
        }
        apply();
    }

    public void apply() {
        // The fifth entry of each colour row is an added constant, so brightness shifts R, G and B
        // equally and leaves alpha alone.
        brightnessMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        // The offset keeps mid-grey fixed: 128·c + 128(1−c) = 128. With contrast 1.5 the offset is
        // -64, so 200 becomes 236 and 50 becomes 11.
        float offset = 128 * (1 - contrast);
        contrastMatrix.set(new float[]{contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0, contrast, 0, offset, 0, 0, 0, 1, 0});
        saturationMatrix.setSaturation(saturation);
        // Rotates by the same angle about the red, green and blue axes in turn and chains the
        // three.
        hueMatrix.setRotate(0, hue);
        ColorMatrix g = new ColorMatrix();
        g.setRotate(1, hue);
        ColorMatrix b = new ColorMatrix();
        b.setRotate(2, hue);
        hueMatrix.postConcat(g);
        hueMatrix.postConcat(b);
        // postConcat places each matrix after those already in, so pixels get brightness first,
        // then contrast, saturation and hue.
        colorMatrix.reset();
        colorMatrix.postConcat(brightnessMatrix);
        colorMatrix.postConcat(contrastMatrix);
        colorMatrix.postConcat(saturationMatrix);
        colorMatrix.postConcat(hueMatrix);
        // Without a bound view the matrix is still built, but it reaches a view only on a later
        // apply.
        if (exposureView != null) {
            exposureView.setColorMatrixColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    /** Binds the panel to the activity's view and closes the open tool's slider. */
    public void refresh() {
        if (activity != null) {
            exposureView = activity.exposureView;
        }
        resetState();
    }

    public void resetState() {
        currentTool = -1;
        // Before onCreateView there is no panel and the tool buttons are still null, so nothing is
        // touched.
        if (adjustPanel != null) {
            adjustPanel.setVisibility(View.GONE);
            for (TextView tool : tools) {
                tool.setSelected(false);
            }
        }
    }
}
