/*
 * Skin-brightening page. On slider release, apply reads every pixel of the screen's picture and
 * moves each channel toward 255 by an amount scaled by skinWeight. It shows the new bitmap as a
 * preview only. resultBitmap is owned here: apply and enter each recycle the previous one before
 * replacing it, and exit recycles it and puts the untouched mainBitmap back on the main image.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Bright skin: the skin-coloured pixels are lifted towards white by the slider's amount, weighted
 * by how skin-like each pixel is; everything else stays as it was.
 */
public class BrightSkinFragment extends BeautyToolFragment {
    public Bitmap resultBitmap;
    public SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        seekBar = slider(panel, 0, new OnRelease() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                apply(bar.getProgress());
            }
        });
        return panel;
    }

    /** How skin-like a colour is, 0..1, from its chroma (YCbCr) with soft borders. */
    public static float skinWeight(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // Standard RGB-to-chroma conversion with the 128 offset, giving Cb and Cr in 0..255.
        float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
        // The weight rises from 0 at the band's edges to 1 eight units inside it, with Cb in
        // 72..132 and Cr in 128..178; Cb 76 gives min(4, 56) / 8 = 0.5. Outside the band the value
        // turns negative and is clamped to 0 below.
        float wcb = Math.min(1f, Math.min(cb - 72, 132 - cb) / 8f);
        float wcr = Math.min(1f, Math.min(cr - 128, 178 - cr) / 8f);
        return Math.max(0f, Math.min(wcb, wcr));
    }

    public void apply(int progress) {
        if (activity.mainBitmap == null) {
            return;
        }
        // A full slider gives 0.5, so a fully skin-like pixel moves at most half way to white.
        float amount = progress / 100f * 0.5f;
        Bitmap src = activity.mainBitmap;
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            // Pixels outside the skin band get k = 0 and are left exactly as read; alpha is always
            // kept.
            float k = amount * skinWeight(px[i]);
            if (k > 0) {
                int c = px[i];
                px[i] = Color.argb(Color.alpha(c), lift(Color.red(c), k), lift(Color.green(c), k), lift(Color.blue(c), k));
            }
        }
        // The previous result is recycled before the field is replaced, so only one result bitmap
        // is held at a time.
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        showPreview(resultBitmap);
    }

    /**
     * Linear move toward 255: v 100 with k 0.5 gives 100 + 155 * 0.5 = 177.5, rounded to 178; min
     * guards the upper end.
     */
    static int lift(int v, float k) {
        return Math.min(255, Math.round(v + (255 - v) * k));
    }

    @Override
    public void enter() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        BlushKeyPoint.recycleBitmap(resultBitmap);
        // Starts from a mutable copy; this page only reads mainBitmap and never writes to it.
        resultBitmap = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Leaves without applying: the main image shows the picture again. */
    public void exit() {
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = null;
    }
}
