/*
 * Builds its panel in code: an Outline bar (0–100), a Corner bar (0–300), then a row with a Colour
 * button and three pattern swatches. The settings live in EditImageActivity's static fields
 * borderSize, borderRange, borderEnabled and borderBitmap. Each control writes these fields, then
 * asks the editor to redraw the selected sticker through updateStickerEffect. setBorderWidth,
 * setCornerRadius and the masked state can be called before the view exists. They are stored, and
 * onCreateView applies them when it builds the bars.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.Sticker;

/**
 * The outline panel of the selected sticker: outline width, corner radius, and the outline's fill
 * (a colour from the editor's colour picker, or one of three patterns). Cut-out stickers
 * (with an alpha mask) get the outline options; others only the default ones. Changes go to the
 * selected sticker through the editor and are kept in the editor's shared border settings.
 */
public class EditStickerBorderFragment extends BaseEditFragment {
    /**
     * The swatch last shown by showFirstBorders, showSecondBorders or showThirdBorders, as 0, 1 or
     * 2. It is static, so every instance shares it.
     */
    public static int borderIndex;
    public LinearLayout borderPanel;
    public SeekBar borderWidthSeekBar;
    public SeekBar cornerRadiusSeekBar;
    public View firstBorderView;
    public View secondBorderView;
    public View thirdBorderView;
    /**
     * Starting progress for the Outline bar when set before the view exists; cornerRadius does the
     * same for the Corner bar.
     */
    private int borderWidth;
    private int cornerRadius;
    /**
     * Whether the Outline row is shown; kept so that a call before onCreateView takes effect once
     * the panel is built.
     */
    private boolean masked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        borderPanel = new LinearLayout(inflater.getContext());
        borderPanel.setOrientation(LinearLayout.VERTICAL);
        borderWidthSeekBar = addRow("Outline", 100, borderWidth);
        cornerRadiusSeekBar = addRow("Corner", 300, cornerRadius);
        LinearLayout fills = new LinearLayout(inflater.getContext());
        Button colour = new Button(inflater.getContext());
        colour.setText("Colour");
        colour.setAllCaps(false);
        colour.setOnClickListener(v -> openColourPicker());
        fills.addView(colour);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        // Each swatch previews its pattern at swatch size. kind changes with each pass, so the
        // lambda takes the final copy chosen.
        for (int kind = 0; kind < 3; kind++) {
            ImageView swatch = new ImageView(inflater.getContext());
            swatch.setImageBitmap(pattern(kind, size, size));
            final int chosen = kind;
            swatch.setOnClickListener(v -> applyPattern(chosen));
            fills.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        borderPanel.addView(fills);
        // Child 0 of the row is the Colour button, so the swatches are children 1 to 3.
        firstBorderView = fills.getChildAt(1);
        secondBorderView = fills.getChildAt(2);
        thirdBorderView = fills.getChildAt(3);
        // One listener serves both bars and copies both progresses into the shared settings, so
        // moving either bar writes both.
        SeekBar.OnSeekBarChangeListener listener = new ToolFragment.UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                EditImageActivity.borderSize = borderWidthSeekBar.getProgress();
                EditImageActivity.borderRange = cornerRadiusSeekBar.getProgress();
                StickerDrawable current = currentDrawable();
                // With no sticker selected, or a drawable that is not a StickerDrawable, the
                // values are stored but nothing is redrawn. Otherwise the sticker keeps its own
                // solid-colour flag, colour and pattern.
                if (current != null) {
                    activity.updateStickerEffect(EditImageActivity.borderSize, EditImageActivity.borderRange,
                            current.useSolidColor, current.borderColor, current.patternBitmap);
                }
            }
        };
        borderWidthSeekBar.setOnSeekBarChangeListener(listener);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(listener);
        // Applies the masked state, which may have been set before the view existed.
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

    /**
     * null when nothing is selected or when the drawable is of another kind.
     */
    private StickerDrawable currentDrawable() {
        Sticker sticker = activity.stickerView.getCurrentSticker();
        return sticker != null && sticker.getDrawable() instanceof StickerDrawable ? (StickerDrawable) sticker.getDrawable() : null;
    }

    /** A solid outline: the editor's colour picker opens, and its commit colours the outline. */
    public void openColourPicker() {
        EditImageActivity.borderEnabled = true;
        // Sets the shared fill to solid: the pattern bitmap is dropped and the editor's overlay
        // and colour views are shown.
        EditImageActivity.borderBitmap = null;
        activity.overlayLayout.setVisibility(View.VISIBLE);
        activity.clipboardColorView.setVisibility(View.VISIBLE);
    }

    /** A patterned outline (stripes, checks or rings) sized to the selected sticker. */
    public void applyPattern(int kind) {
        StickerDrawable current = currentDrawable();
        // Without a selected sticker bitmap there is no size to draw the pattern at, so nothing
        // changes.
        if (current == null || current.bitmap == null) {
            return;
        }
        // A width of 0 is raised to 25, in both the shared setting and the bar, before the pattern
        // is applied.
        if (EditImageActivity.borderSize == 0) {
            EditImageActivity.borderSize = 25;
            setBorderWidth(25);
        }
        EditImageActivity.borderEnabled = false;
        // The pattern is drawn at the sticker bitmap's full size, for example 600 x 400, not at
        // swatch size.
        EditImageActivity.borderBitmap = pattern(kind, current.bitmap.getWidth(), current.bitmap.getHeight());
        activity.updateStickerEffect(EditImageActivity.borderSize, EditImageActivity.borderRange, false,
                current.borderColor, EditImageActivity.borderBitmap);
    }

    /** Pattern kind 0 diagonal stripes, 1 checks, 2 rings, drawn at w x h. */
    public static Bitmap pattern(int kind, int w, int h) {
        // Sizes below 1 are raised to 1, so createBitmap never gets a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The step is a twelfth of the longer side and at least 4 px. A 40 px swatch gets 4 (40 /
        // 12 is 3). A 600 x 400 bitmap gets 50.
        int step = Math.max(4, Math.max(w, h) / 12);
        if (kind == 0) {
            paint.setColor(0xFFE91E63);
            paint.setStrokeWidth(step / 2f);
            // Each line runs from bottom-left to top-right. Starting at x = -h makes the first
            // line end at (0, 0), so the top-left corner is covered.
            for (int x = -h; x < w; x += step) {
                canvas.drawLine(x, h, x + h, 0, paint);
            }
        } else if (kind == 1) {
            paint.setColor(0xFF2196F3);
            for (int y = 0; y < h; y += step) {
                // Odd rows start one step in, which gives a checkerboard. With step 50, row 0
                // fills x = 0, 100, ... and row 1 fills x = 50, 150, ...
                for (int x = (y / step) % 2 * step; x < w; x += 2 * step) {
                    canvas.drawRect(x, y, x + step, y + step, paint);
                }
            }
        } else {
            paint.setColor(0xFFFFC107);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(step / 2f);
            // Rings are spaced one step apart, from the centre out to a radius just under the
            // longer side.
            for (int r = step; r < Math.max(w, h); r += step) {
                canvas.drawCircle(w / 2f, h / 2f, r, paint);
            }
        }
        return bitmap;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        // The bar may not exist yet; the stored value then becomes its starting progress in
        // onCreateView.
        if (borderWidthSeekBar != null) {
            borderWidthSeekBar.setProgress(width);
        }
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        // As with setBorderWidth, the stored radius seeds the Corner bar if the view is built
        // later.
        if (cornerRadiusSeekBar != null) {
            cornerRadiusSeekBar.setProgress(radius);
        }
    }

    /**
     * enableBorder and disableBorder just call showMaskedOptions and showDefaultOptions.
     */
    public void enableBorder() {
        showMaskedOptions();
    }

    public void disableBorder() {
        showDefaultOptions();
    }

    /** A cut-out sticker: its outline can be set. */
    public void showMaskedOptions() {
        masked = true;
        // The bar's parent is its row, so the whole Outline row, label and bar, is shown or
        // hidden.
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
        // The swatch views exist only after onCreateView. These three methods set the shared index
        // and show one swatch, leaving the others as they are.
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
