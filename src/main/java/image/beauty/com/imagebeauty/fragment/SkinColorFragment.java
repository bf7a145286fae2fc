/*
 * Recolours the skin-like pixels of the main picture toward one of the preset tones and shows the
 * result as a preview. A swatch tap or a slider release calls apply. apply always starts again
 * from activity.mainBitmap, so successive changes never stack, and it keeps only the latest result
 * in resultBitmap, recycling the previous one first. enter puts a fresh copy of the main picture
 * in resultBitmap, and exit frees it and shows the untouched main picture again.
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
 * Skin tone: the skin-coloured pixels take on the hue and saturation of the chosen tone, blended
 * by the slider's amount and by how skin-like each pixel is; their brightness stays.
 */
public class SkinColorFragment extends BeautyToolFragment {
    public static final int[] TONES = {0xFFF5D0B5, 0xFFF0B8A0, 0xFFD9A066, 0xFFB07040, 0xFF8A5030};
    public Bitmap resultBitmap;
    public SeekBar seekBar;
    public int tone = TONES[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        panel.addView(HairFragment.swatches(inflater, TONES, new HairFragment.OnColor() {
            @Override
            public void onColor(int position) {
                // A swatch tap reuses the slider's current amount, so changing tone keeps the
                // strength already chosen.
                tone = TONES[position];
                apply(seekBar.getProgress());
            }
        }));
        seekBar = slider(panel, 50, new OnRelease() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                apply(bar.getProgress());
            }
        });
        return panel;
    }

    public void apply(int progress) {
        if (activity.mainBitmap == null) {
            return;
        }
        Bitmap src = activity.mainBitmap;
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        float[] target = new float[3];
        Color.colorToHSV(tone, target);
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            // The blend weight is the slider fraction times the per-pixel skin weight. Where that
            // product is zero or less, the pixel is skipped and keeps its exact value.
            float k = progress / 100f * BrightSkinFragment.skinWeight(px[i]);
            if (k > 0) {
                int c = px[i];
                Color.colorToHSV(c, hsv);
                // Only hue and saturation are replaced; hsv[2], the pixel's own brightness, stays,
                // so shading survives the recolour.
                hsv[0] = target[0];
                hsv[1] = target[1];
                int toned = Color.HSVToColor(hsv);
                // Each colour channel moves toward the toned colour by k, and alpha is kept. For
                // example, red 200 toward 100 with k 0.3 gives 200 + (100 - 200) * 0.3 = 170.
                px[i] = Color.argb(Color.alpha(c), mix(Color.red(c), Color.red(toned), k),
                        mix(Color.green(c), Color.green(toned), k), mix(Color.blue(c), Color.blue(toned), k));
            }
        }
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        showPreview(resultBitmap);
    }

    /**
     * Linear interpolation from a to b, rounded to the nearest int: k 0 gives a and k 1 gives b.
     */
    static int mix(int a, int b, float k) {
        return Math.round(a + (b - a) * k);
    }

    @Override
    public void enter() {
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void exit() {
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = null;
    }
}
