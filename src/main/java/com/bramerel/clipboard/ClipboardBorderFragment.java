/*
 * Builds the border panel and sends every change to the activity's current sticker through update.
 * Two seek bars set width (0–100) and corner radius (0–300). They start from static fields on the
 * activity, so a new panel opens where the last one stopped. update writes the bars, the mode flag
 * and the pattern bitmap back to those fields before calling updateCurrentSticker. Colour taps set
 * colorMode and borderColor. The pattern action starts a gallery pick with request code 20, and
 * the pick action only writes preferences and shows the activity's picker views.
 */
package com.bramerel.clipboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker border panel: width and corner radius bars, border colours, a pattern from the
 * gallery (request 20) and a picked colour. Every change is applied to the current sticker.
 */
public class ClipboardBorderFragment extends ClipboardPanelFragment {
    /**
     * Static, so the last tapped colour index outlives any one fragment instance.
     */
    public static int selectedPosition = -1;
    public ClipboardBorderBgTypeOneAdapter typeOneAdapter;
    public ClipboardBorderBaseBackgroundAdapter colorAdapter;
    public ClipboardBorderBaseBackgroundAdapter gradientAdapter;
    public ClipboardBorderBaseBackgroundAdapter textureAdapter;
    public SeekBar sizeSeekBar;
    public SeekBar offsetSeekBar;
    /**
     * Passed to the activity together with borderColor and borderBitmap; here only colour taps set
     * it, and always to true.
     */
    public boolean colorMode = true;
    /**
     * Null until something outside this class sets it, and passed to update either way.
     */
    public Bitmap borderBitmap;
    public int borderColor = Color.WHITE;
    public LinearLayout optionLayout;
    public LinearLayout alphaLayout;
    public View headerView;
    public View footerView;
    public LinearLayout panelView;

    @Override
    protected void buildContent(LinearLayout root) {
        alphaLayout = new LinearLayout(getContext());
        alphaLayout.setOrientation(LinearLayout.VERTICAL);
        sizeSeekBar = bar(alphaLayout, 100, ClipboardActivity.cachedSize);
        // The radius bar runs from 0 to 300 and starts from the saved position, while the width
        // bar above runs from 0 to 100.
        offsetSeekBar = bar(alphaLayout, 300, ClipboardActivity.savedScalePosition);
        root.addView(alphaLayout);
        optionLayout = new LinearLayout(getContext());
        headerView = action(optionLayout, "Pattern", v -> {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            activity.startActivityForResult(pick, 20);
        });
        footerView = action(optionLayout, "Pick", v -> {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("clipboard_border_pick_color", true)
                    .putBoolean("clipboard_bg_pick_color", false).apply();
            activity.pickColorLayout.setVisibility(View.VISIBLE);
            activity.colorView.setVisibility(View.VISIBLE);
        });
        root.addView(optionLayout);
        panelView = new LinearLayout(getContext());
        root.addView(panelView);
        List<Drawable> colors = new ArrayList<>();
        for (int c : ClipboardBgFragment.COLORS) colors.add(new ColorDrawable(c));
        colorAdapter = new ClipboardBorderBaseBackgroundAdapter(colors, p -> {
            selectedPosition = p;
            colorMode = true;
            borderColor = ClipboardBgFragment.COLORS[p];
            update();
        });
        list(panelView, colorAdapter);
    }

    private SeekBar bar(LinearLayout root, int max, int progress) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        // The progress is set before the listener is attached, so the starting value does not
        // trigger update.
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // During a drag only user moves apply. setBorderWidth and setCornerRadius move the
                // bar with fromUser false and no touch, so they never call update themselves.
                if (fromUser) update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar applies once more, even when the value did not change.
                update();
            }
        });
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        return bar;
    }

    private TextView action(LinearLayout row, String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(12, 12, 12, 12);
        view.setOnClickListener(listener);
        row.addView(view);
        return view;
    }

    /** Applies width, corner, colour or pattern to the current sticker and keeps them for the next. */
    public void update() {
        // The values are saved before they are applied, so the next sticker starts with the same
        // border.
        ClipboardActivity.cachedSize = sizeSeekBar.getProgress();
        ClipboardActivity.savedScalePosition = offsetSeekBar.getProgress();
        ClipboardActivity.cachedFlag = colorMode;
        ClipboardActivity.backupBitmap = borderBitmap;
        activity.updateCurrentSticker(sizeSeekBar.getProgress(), offsetSeekBar.getProgress(), colorMode, borderColor, borderBitmap);
    }

    public void setBorderWidth(int width) {
        // The null check covers calls made before buildContent has created the bars.
        if (sizeSeekBar != null) sizeSeekBar.setProgress(width);
    }

    public void setCornerRadius(int radius) {
        if (offsetSeekBar != null) offsetSeekBar.setProgress(radius);
    }

    public void refreshContent() {
        // refreshContent, refreshHeader and refreshFooter all rebind the same colour row.
        colorAdapter.notifyDataSetChanged();
    }

    public void refreshHeader() {
        colorAdapter.notifyDataSetChanged();
    }

    public void refreshFooter() {
        colorAdapter.notifyDataSetChanged();
    }
}
