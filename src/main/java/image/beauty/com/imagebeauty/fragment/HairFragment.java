/*
 * Hair-colour page plus helpers shared by the painting tools. openPainter hides the main image and
 * shows hairLipView and its controls on the picture; exitPainter reverses that and resets the
 * view. The page is a row of colour swatches whose taps set selectedColor and push it to the
 * painting view. LipFragment reuses openPainter and exitPainter, and enterTeeth opens the same
 * painter for whitening.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Hair colour: the user paints the hair with the brush and picks a colour; the colour is blended
 * into the painted region only. Teeth whitening (mode 3, no page of its own) uses the same
 * painting view.
 */
public class HairFragment extends BeautyToolFragment {
    public static final int[] COLORS = {0xFF5B3A29, 0xFF8E2B2B, 0xFFB5651D, 0xFFE0B050, 0xFF6A3FA0, 0xFF2F5FBF, 0xFF3A8F5A, 0xFFD04080};
    /**
     * Kept between openings, so enter restores the last colour picked.
     */
    public int selectedColor = COLORS[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return swatches(inflater, COLORS, new OnColor() {
            @Override
            public void onColor(int position) {
                selectedColor = COLORS[position];
                activity.hairLipView.setColor(selectedColor);
            }
        });
    }

    interface OnColor {
        void onColor(int position);
    }

    /**
     * Builds one 96-pixel square per colour, with 12-pixel margins, in a horizontally scrolling
     * row. A tap reports the swatch's index rather than its colour, so callers look it up in their
     * own array.
     */
    static View swatches(LayoutInflater inflater, int[] colors, final OnColor onColor) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        for (int i = 0; i < colors.length; i++) {
            // Copied to a final local so that each listener keeps its own index.
            final int position = i;
            View swatch = new View(inflater.getContext());
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onColor.onColor(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(96, 96);
            params.setMargins(12, 12, 12, 12);
            row.addView(swatch, params);
        }
        scroll.addView(row);
        return scroll;
    }

    /** Shows the painting view on the picture, brush on. */
    static void openPainter(BeautyActivity a, boolean lip) {
        a.mainImage.setVisibility(View.GONE);
        a.hairLipGestureLayout.setVisibility(View.VISIBLE);
        a.hairLipView.setVisibility(View.VISIBLE);
        a.paintAdjustLayout.setVisibility(View.VISIBLE);
        // Loaded with the screen's current picture on every opening; the second argument is null
        // here.
        a.hairLipView.setBitmap(a.mainBitmap, null);
        a.hairLipView.isLip = lip;
        a.hairLipView.setAlpha(a.alphaSeekBar.getProgress());
        // Lip opens in mode 0 with brush drawing off, because its mask comes from the face points;
        // hair opens in mode 1 with drawing on.
        a.hairLipView.mode = lip ? 0 : 1;
        a.hairLipView.setCanDrawPath(!lip);
        // The paint icon's selected look matches whether drawing starts enabled.
        a.paintButton.setImageResource(lip ? com.s.camera.v2.R.drawable.ic_edit : com.s.camera.v2.R.drawable.ic_edit_seclect);
        a.eraserButton.setImageResource(com.s.camera.v2.R.drawable.ic_eraser_beauty);
    }

    @Override
    public void enter() {
        openPainter(activity, false);
        activity.hairLipView.setColor(selectedColor);
    }

    public void enterTeeth() {
        // Opens the non-lip painter, then switches the view to whitening with setWhiten instead of
        // setting a colour.
        openPainter(activity, false);
        activity.hairLipView.setWhiten();
    }

    /** Leaves without applying: the painting view is hidden and cleared. */
    public void exit() {
        exitPainter(activity);
    }

    static void exitPainter(BeautyActivity a) {
        // Reverses openPainter's visibility changes for hair, lip and teeth alike, and resets the
        // painting view before hiding it.
        a.paintAdjustLayout.setVisibility(View.GONE);
        a.hairLipGestureLayout.setVisibility(View.GONE);
        a.hairLipView.resetView();
        a.hairLipView.setVisibility(View.GONE);
        a.mainImage.setVisibility(View.VISIBLE);
    }
}
