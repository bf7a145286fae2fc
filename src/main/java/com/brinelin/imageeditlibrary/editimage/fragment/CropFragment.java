/*
 * onShow lays the crop frame over the image's on-screen bounds and shows the apply bar. Ratio
 * buttons lock the frame's aspect, and 0 frees it. crop maps the frame from screen to bitmap
 * coordinates through screenToImage, clamps it to the bitmap and cuts that region out. getResult
 * runs crop on the main bitmap. CropTask runs it in the background, then commits and returns to
 * the main menu.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The crop tool: the crop frame over the image picks the part to keep, free or of a fixed ratio;
 * CropTask cuts that part out of the image at full resolution.
 */
public class CropFragment extends ToolFragment {
    /** The ratios offered (width:height); the first frees the frame. */
    public static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};
    public AsyncTask cropTask;

    @Override
    public void buildPanel(LinearLayout panel) {
        // Reset reruns onShow, which puts the frame back over the whole image.
        addButton(panel, "Reset", v -> onShow());
        for (int[] ratio : RATIOS) {
            addButton(panel, ratio[0] == 0 ? "Free" : ratio[0] + ":" + ratio[1],
                    v -> activity.cropImageView.setRatio(ratio[0] == 0 ? 0 : (float) ratio[0] / ratio[1]));
        }
    }

    @Override
    public void onShow() {
        activity.cropImageView.setCropRect(activity.mainImage.getBitmapRect());
        activity.cropImageView.setVisibility(View.VISIBLE);
        // the editor's crop header shows the title only, so the tool shows its apply bar itself
        activity.topBar.setVisibility(View.VISIBLE);
    }

    /** The part of bitmap under the crop frame, in the bitmap's pixels. */
    public Bitmap crop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RectF rect = activity.cropImageView.getCropRect();
        screenToImage().mapRect(rect);
        // The region is clamped to the bitmap. A frame from -5 to 105 on a 100 px wide bitmap
        // gives left 0 and width min(100 - 0, 110) = 100.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(rect.height()));
        // A frame wholly outside the bitmap, or of zero size, gives null, which CropTask treats as
        // no change.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    public Bitmap getResult() {
        return crop(activity.mainBitmap);
    }

    @Override
    public void hideTool() {
        activity.cropImageView.setVisibility(View.GONE);
    }

    /** Crops the bitmap it is given; it is started through the raw cropTask field, so it takes Objects. */
    public final class CropTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... bitmaps) {
            return crop((Bitmap) bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                activity.changeMainBitmap(result);
            }
            backToMain();
        }
    }
}
