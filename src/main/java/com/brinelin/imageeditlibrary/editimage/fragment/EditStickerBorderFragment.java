package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * The outline panel of the selected sticker: outline width and corner radius. Cut-out stickers
 * (with an alpha mask) get the outline options; others only the default ones. Changes go to the
 * selected sticker through the editor and are kept in the editor's shared border settings.
 */
public class EditStickerBorderFragment extends BaseEditFragment {
    public static int borderIndex;
    public LinearLayout borderPanel;
    public SeekBar borderWidthSeekBar;
    public SeekBar cornerRadiusSeekBar;
    public View firstBorderView;
    public View secondBorderView;
    public View thirdBorderView;
    private int borderWidth;
    private int cornerRadius;
    private boolean masked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        borderPanel = new LinearLayout(inflater.getContext());
        borderPanel.setOrientation(LinearLayout.VERTICAL);
        borderWidthSeekBar = addRow("Outline", 100, borderWidth);
        cornerRadiusSeekBar = addRow("Corner", 300, cornerRadius);
        firstBorderView = borderWidthSeekBar;
        secondBorderView = cornerRadiusSeekBar;
        thirdBorderView = borderPanel;
        SeekBar.OnSeekBarChangeListener listener = new ToolFragment.UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                EditImageActivity.borderSize = borderWidthSeekBar.getProgress();
                EditImageActivity.borderRange = cornerRadiusSeekBar.getProgress();
                activity.updateStickerEffect(EditImageActivity.borderSize, EditImageActivity.borderRange,
                        EditImageActivity.borderEnabled, 0xFFFFFFFF, EditImageActivity.borderBitmap);
            }
        };
        borderWidthSeekBar.setOnSeekBarChangeListener(listener);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(listener);
        if (masked) {
            showMaskedOptions();
        } else {
            showDefaultOptions();
        }
        return borderPanel;
    }

    private SeekBar addRow(String name, int max, int progress) {
        LinearLayout row = new LinearLayout(borderPanel.getContext());
        TextView label = new TextView(borderPanel.getContext());
        label.setText(name);
        SeekBar seekBar = new SeekBar(borderPanel.getContext());
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        row.addView(label);
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        borderPanel.addView(row);
        return seekBar;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        if (borderWidthSeekBar != null) {
            borderWidthSeekBar.setProgress(width);
        }
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        if (cornerRadiusSeekBar != null) {
            cornerRadiusSeekBar.setProgress(radius);
        }
    }

    public void enableBorder() {
        showMaskedOptions();
    }

    public void disableBorder() {
        showDefaultOptions();
    }

    /** A cut-out sticker: its outline can be set. */
    public void showMaskedOptions() {
        masked = true;
        if (borderWidthSeekBar != null) {
            ((View) borderWidthSeekBar.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /** Any other sticker: only its corners can be rounded. */
    public void showDefaultOptions() {
        masked = false;
        if (borderWidthSeekBar != null) {
            ((View) borderWidthSeekBar.getParent()).setVisibility(View.GONE);
        }
    }

    public void showFirstBorders() {
        borderIndex = 0;
        firstBorderView.setVisibility(View.VISIBLE);
    }

    public void showSecondBorders() {
        borderIndex = 1;
        secondBorderView.setVisibility(View.VISIBLE);
    }

    public void showThirdBorders() {
        borderIndex = 2;
        thirdBorderView.setVisibility(View.VISIBLE);
    }
}
