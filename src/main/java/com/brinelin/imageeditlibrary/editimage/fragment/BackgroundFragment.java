/*
 * Extends the border tool so the fill around the inset image can be a bitmap instead of a plain
 * colour. Pattern swatches decode their drawable, and Blur builds a downscaled blurred copy of the
 * editor's image. Each pick keeps the current width and passes Color.WHITE with the bitmap to the
 * background view. findView is overridden to look that view up in the editor's layout, so the
 * inherited onShow, colour swatches, width bar and hideTool all act on it. These entries are added
 * before super.buildPanel, so they come first in the panel.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.s.camera.v2.R;

/**
 * The background tool: the image is set on a background of the chosen pattern, colour or its own
 * blurred copy, inset by the chosen margin; the background view shows it and its compound bitmap
 * is committed.
 */
public class BackgroundFragment extends BorderFragment {
    public static final int[] PATTERNS = {R.drawable.edit_background_1, R.drawable.edit_background_2};
    public BorderView backgroundView;
    public RotateLoading loadingView;
    public RotateLoading loadingViewAlt;
    public ImageView imageView;
    public ImageView imageViewAlt;

    @Override
    public void buildPanel(LinearLayout panel) {
        loadingView = new RotateLoading(panel.getContext());
        loadingViewAlt = new RotateLoading(panel.getContext());
        // 48 dp in pixels, rounded; at density 2.0 each swatch is 96 x 96 px.
        int size = Math.round(48 * panel.getResources().getDisplayMetrics().density);
        imageView = addPattern(panel, PATTERNS[0], size);
        imageViewAlt = addPattern(panel, PATTERNS[1], size);
        // The blurred copy is rebuilt from the current main bitmap on every click.
        addButton(panel, "Blur", v -> backgroundView.setBorder(backgroundView.borderWidth, Color.WHITE, blurredImage()));
        super.buildPanel(panel);
    }

    private ImageView addPattern(LinearLayout panel, int res, int size) {
        ImageView item = new ImageView(panel.getContext());
        item.setImageResource(res);
        // The drawable is decoded again on each click, so every pick hands the view a new bitmap.
        item.setOnClickListener(v -> backgroundView.setBorder(backgroundView.borderWidth, Color.WHITE,
                android.graphics.BitmapFactory.decodeResource(getResources(), res)));
        panel.addView(item, new LinearLayout.LayoutParams(size, size));
        return item;
    }

    /** A small blurred copy of the image, stretched over the background when drawn. */
    public Bitmap blurredImage() {
        Bitmap image = activity.mainBitmap;
        // Scales to at most 160 px wide, keeping the aspect ratio, and blurs with a radius of a
        // twentieth of that width, never below 2. A 4000 x 3000 image becomes 160 x 120 with
        // radius 8. A 30 px wide image keeps its size and gets radius 2. The height is held at 1
        // or more, so a very wide image still gives a valid bitmap.
        int width = Math.min(160, image.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(image, width, Math.max(1, image.getHeight() * width / image.getWidth()), true);
        return TiltShiftImageView.blur(small, Math.max(2, width / 20));
    }

    /** Shows the first pattern again once it is loaded. */
    public void updateImage() {
        imageView.setImageResource(PATTERNS[0]);
    }

    /**
     * Same as updateImage, for the second pattern swatch.
     */
    public void updateImageAlt() {
        imageViewAlt.setImageResource(PATTERNS[1]);
    }

    @Override
    public BorderView findView() {
        // Called from the inherited onShow, so backgroundView stays null until the tool has been
        // shown, and getResult returns null before that.
        backgroundView = activity.findViewById(R.id.background_panel);
        return backgroundView;
    }

    @Override
    public Bitmap getResult() {
        return backgroundView == null ? null : backgroundView.getCompoundBitmap();
    }
}
