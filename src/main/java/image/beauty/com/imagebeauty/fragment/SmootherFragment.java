/*
 * Smooths the main picture in the background each time the slider is released and shows the result
 * as a preview. smooth cancels any earlier task, shows a loading dialog and runs guidedSmooth on
 * an AsyncTask. The task's onPostExecute runs on the UI thread: it dismisses the dialog, swaps the
 * result into resultBitmap (recycling the old one) and previews it. guidedSmooth works channel by
 * channel on float arrays through boxMean, a summed-area table, so each mean costs the same
 * whatever the radius.
 */
package image.beauty.com.imagebeauty.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.camera.common.dialog.LoadingDialog;
import app.image.library.util.DensityUtils;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Smoother: an edge-preserving blur (a guided filter of the picture by itself). In flat regions
 * the local variance is below the slider's threshold and the pixel becomes the local mean; across
 * an edge the variance is far above it and the pixel keeps its value.
 */
public class SmootherFragment extends BeautyToolFragment {
    public Bitmap resultBitmap;
    public SeekBar seekBar;
    public AsyncTask<Integer, Void, Bitmap> smoothTask;
    public Dialog loadingDialog;
    public TextView alphaText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        seekBar = slider(panel, 0, listener);
        return panel;
    }

    /**
     * Shared by onCreateView and enter, so entering the tool again reattaches the same listener.
     * It mirrors the value into alphaText while dragging and smooths only on release.
     */
    private final SeekBar.OnSeekBarChangeListener listener = new OnRelease() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (alphaText != null) {
                alphaText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            smooth(bar.getProgress());
        }
    };

    public void smooth(final int progress) {
        if (smoothTask != null) {
            // AsyncTask does not call onPostExecute for a cancelled task, so a result from an
            // older slider value never replaces a newer one.
            smoothTask.cancel(true);
        }
        final Bitmap source = activity.mainBitmap;
        if (source == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        smoothTask = new AsyncTask<Integer, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Integer... values) {
                // The box radius is one hundredth of the shorter side, at least 2: a 1000 x 800
                // picture gives 8 and a 150 x 150 one gives 2. The threshold is 0.6 per slider
                // step, so 100 gives 60.
                return guidedSmooth(source, Math.max(2, Math.min(source.getWidth(), source.getHeight()) / 100), values[0] * 0.6f);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                BlushKeyPoint.recycleBitmap(resultBitmap);
                resultBitmap = bitmap;
                showPreview(bitmap);
            }
        };
        smoothTask.execute(progress);
    }

    /** Self-guided filter per channel with box radius r and threshold sigma (on 0..255 values). */
    public static Bitmap guidedSmooth(Bitmap src, int r, float sigma) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            // Alpha is copied unchanged. The three colour channels are OR-ed in below, so out must
            // start with the colour bits at zero.
            out[i] = px[i] & 0xFF000000;
        }
        // eps is the squared threshold: slider 50 gives sigma 30 and eps 900. At slider 0, eps is
        // 1e-3, so a is nearly 1 wherever there is any variance, and a flat patch has a mean equal
        // to its value; either way the output is about the input.
        float eps = Math.max(1e-3f, sigma * sigma);
        float[] channel = new float[w * h];
        // shift 0, 8 and 16 pick blue, green and red from the packed ARGB int.
        for (int shift = 0; shift <= 16; shift += 8) {
            for (int i = 0; i < px.length; i++) {
                channel[i] = (px[i] >> shift) & 255;
            }
            float[] mean = boxMean(channel, w, h, r, false);
            float[] meanSq = boxMean(channel, w, h, r, true);
            float[] a = new float[w * h], b = new float[w * h];
            for (int i = 0; i < a.length; i++) {
                float var = Math.max(0f, meanSq[i] - mean[i] * mean[i]);
                // a says how much of the pixel's own deviation survives. With eps 900, variance 10
                // gives a ≈ 0.011 (the mean wins) and variance 2500 gives a ≈ 0.74 (the edge is
                // kept). b makes a * value + b pass through the mean.
                a[i] = var / (var + eps);
                b[i] = mean[i] - a[i] * mean[i];
            }
            // The coefficients themselves are averaged over the box before use, so each pixel
            // blends the linear models of all boxes that cover it.
            float[] meanA = boxMean(a, w, h, r, false), meanB = boxMean(b, w, h, r, false);
            for (int i = 0; i < out.length; i++) {
                // Results are rounded and clamped to 0..255 before being packed into the channel's
                // byte.
                int v = Math.max(0, Math.min(255, Math.round(meanA[i] * channel[i] + meanB[i])));
                out[i] |= v << shift;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Mean (or mean of squares) over the (2r+1)² box around each pixel, clipped at the borders. */
    static float[] boxMean(float[] v, int w, int h, int r, boolean squared) {
        // Summed-area table with an extra leading row and column of zeros. Entry (y+1, x+1) holds
        // the total of rows 0..y and columns 0..x, so no lookup needs a bounds test.
        double[] sum = new double[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            double row = 0;
            for (int x = 0; x < w; x++) {
                float value = v[y * w + x];
                row += squared ? value * value : value;
                // The running row total plus the entry directly above gives the table entry.
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        float[] mean = new float[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
                // Four table lookups give the box total. The box is clipped to the picture and the
                // divisor is the clipped area, so a corner pixel with r = 2 averages a 3 x 3
                // block, not 5 x 5.
                double s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                mean[y * w + x] = (float) (s / ((x1 - x0) * (y1 - y0)));
            }
        }
        return mean;
    }

    @Override
    public void enter() {
        alphaText = activity.smootherAlphaText;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar.setProgress(0);
        }
        if (alphaText != null) {
            alphaText.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.originButton.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(45.0f);
        // setLayoutParams is called again so that the changed bottom margin takes effect.
        activity.originButton.setLayoutParams(params);
        BlushKeyPoint.recycleBitmap(resultBitmap);
        resultBitmap = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
