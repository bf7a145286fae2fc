package com.bramerel.clipboard;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;

import shared.StringUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;

/**
 * Holds the source image, its current crop and the blurred copy on screen. applyCropRatio rebuilds
 * the last two, and the frame's clip rect, each time a ratio is chosen.
 */
public class ClipboardActivity extends AppCompatActivity {

    /**
     * Every crop is taken from this bitmap, never from workingBitmap, so going from 4:5 to 16:9
     * does not crop an already cropped image.
     */
    public Bitmap originalBitmap;

    // ImageView for displaying the image
    public ImageViewTouch imageView;

    /**
     * Its progress sets the blur radius as progress / 4 in int division: 50 gives 12, and 0 to 3
     * give 0.
     */
    public SeekBar opacitySeekBar;

    public LinearLayout toolbarLayout;

    public TextView labelText;

    /**
     * Its clip rect is copied from imageView after each new bitmap is set, so it follows the crop
     * on screen.
     */
    public ClipboardFrameView frameView;

    public int selectedIndex;

    /**
     * The crop without blur, as cut from originalBitmap by the latest attempt that reached this
     * assignment.
     */
    public Bitmap workingBitmap;

    /**
     * The blurred form of the crop, which is the bitmap imageView shows.
     */
    public Bitmap displayBitmap;

    // Crops the original bitmap to the given aspect ratio (-1 keeps the whole image);
    // when a crop fails, it is retried with a larger margin.
    public void applyCropRatio(float ratio) {

        // Ratios are matched by exact float equality, so a caller must pass the same float a
        // branch tests. 4f/3f equals 1.3333334f and matches, but 8f/3f (2.6666667f) does not match
        // 2.66f. A ratio is width over height: 0.8 is 4:5 and 2 is 2:1. The branches test distinct
        // values, so at most one of them runs. A value that matches none changes no bitmap, and
        // only adjustStickerSize runs.
        if (ratio == -1) {
            try {
                // Ratio -1 keeps the whole image. The frame then gets the bitmap rect of the
                // uncropped image.
                Bitmap bitmap = Bitmap.createBitmap(originalBitmap);
                workingBitmap = Bitmap.createBitmap(bitmap);
                // The blur radius is opacity progress / 4, and workingBitmap keeps the pixels
                // without blur.
                displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                imageView.setImageBitmap(displayBitmap);
                // getBitmapRect is read only after setImageBitmap, so the frame gets the bounds of
                // the new crop rather than the previous one.
                frameView.setClipRectF(imageView.getBitmapRect());
                frameView.invalidate();

            } catch (Exception | OutOfMemoryError e) {

            }
        }

        if (ratio == 1) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            try {
                // This is a centered square whose side is the shorter edge. For 4000x3000, d = 500
                // and the crop is 3000x3000 at (500, 0). When the difference is odd, d rounds
                // down, so the extra pixel is left on the right or bottom. There is a single
                // attempt here.
                if (imageW >= imageH) {
                    int d = ((imageW - imageH) / 2);
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, d, 0, imageH, imageH);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } else {
                    int d = ((imageH - imageW) / 2);
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, 0, d, imageW, imageW);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                }

            } catch (Exception | OutOfMemoryError e) {

            }

        }

        if (ratio == 0.8f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            // For an image at least as wide as tall, the crop keeps the full height and uses a
            // width of round(imageH * 4 / 5), centered. For 4000x3000, w = 2400 and d = 800. Since
            // w is below imageH, which is at most imageW, the crop stays inside the image, and
            // there is one attempt.
            if (imageW >= imageH) {
                try {
                    int w = Math.round(imageH * 4f / 5f);
                    int h = imageH;
                    int d = (imageW - w) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, d, 0, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            } else {
                try {
                    int w;
                    int h;


                    // For a portrait image, the crop height is imageH less a margin given in dp.
                    // Because dy = (imageH - h) / 2, the margin is split evenly between top and
                    // bottom. The width comes from widthForHeight with the 4 and 5 pair. Images
                    // more than 2.05 times as tall as wide take the larger margin; 1080x2340 gives
                    // 2.17, so it gets 150dp instead of 100dp.
                    double ratioImg = imageH *1.0f/imageW;
                    if (ratioImg >= 2.05) {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),4,5);
                        h = imageH - DensityUtils.dpToPx(150);
                    } else {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(100),4,5);
                        h = imageH - DensityUtils.dpToPx(100);
                    }
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    // workingBitmap is set before blurBitmap runs. If the blur or a later step
                    // throws, workingBitmap already holds this crop while imageView still shows
                    // the previous one, until a later tier overwrites both.
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    // The second tier adds 50dp to both margins (200 or 150dp), which leaves a
                    // smaller crop than the attempt that threw.
                    try {
                        int w;
                        int h;

                        double ratioImg = imageH *1.0f/imageW;
                        if (ratioImg >= 2.05) {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),4,5);
                            h = imageH - DensityUtils.dpToPx(200);
                        } else {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),4,5);
                            h = imageH - DensityUtils.dpToPx(150);
                        }
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap = Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ex) {

                        // This is the last tier, at 250 or 200dp, and nothing follows it. For an
                        // image whose height in pixels is below the margin, h is zero or negative
                        // at every tier, because each tier subtracts more than the one before.
                        try {
                            int w;
                            int h;

                            double ratioImg = imageH *1.0f/imageW;
                            if (ratioImg >= 2.05) {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(250),4,5);
                                h = imageH - DensityUtils.dpToPx(250);
                            } else {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),4,5);
                                h = imageH - DensityUtils.dpToPx(200);
                            }
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap = Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError ee) {

                        }
                    }
                }

            }

        }

        if (ratio == 1.3333334f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    // For a landscape image, the width is imageW less 20dp, split evenly left and
                    // right, and h comes from heightForWidth with the 4:3 pair. If 20dp is 60px, a
                    // 4000-wide image gives w = 3940 and dx = 30. When the image is wider than the
                    // target shape, h can come out above imageH, and dy then turns negative.
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,4f,3f);
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    // The retries shrink w to imageW less 100dp, then less 150dp. Each smaller w
                    // is passed to heightForWidth again, so h is recomputed for the new width.
                    try {
                        int w = imageW - DensityUtils.dpToPx(100);
                        int h = StringUtils.heightForWidth(w,4f,3f);
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap =  Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ee) {
                        try {
                            int w = imageW - DensityUtils.dpToPx(150);
                            int h = StringUtils.heightForWidth(w,4f,3f);
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap =  Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError eee) {

                        }
                    }
                }
            } else {
                try {
                    // For a portrait image, the crop keeps the full width and is centered
                    // vertically, with no margin and one attempt.
                    int h = StringUtils.heightForWidth(imageW,4f,3f);
                    int dx = 0;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, imageW, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            }

        }

        // This uses the same layout and margin tiers as the 4:3 branch, with the 2:1 pair.
        if (ratio == 2) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,2f,1f);
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w = imageW - DensityUtils.dpToPx(100);
                        int h = StringUtils.heightForWidth(w,2f,1f);
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap =  Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ee) {
                        try {
                            int w = imageW - DensityUtils.dpToPx(150);
                            int h = StringUtils.heightForWidth(w,2f,1f);
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap =  Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError eee) {

                        }
                    }
                }
            } else {
                try {
                    int h = StringUtils.heightForWidth(imageW,2f,1f);
                    int dx = 0;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, imageW, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            }

        }

        // The test compares against the float 2f/3f (0.6666667f). It uses the same layout and
        // margin tiers as the 4:5 branch, with the 2 and 3 pair.
        if (ratio == (2f/3f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // A 3000-high landscape image gives w = 2000.
                    int w = Math.round(imageH * 2f / 3f);
                    int h = imageH;
                    int d = (imageW - w) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, d, 0, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            } else {
                try {
                    int w;
                    int h;


                    double ratioImg = imageH *1.0f/imageW;
                    if (ratioImg >= 2.05) {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),2,3);
                        h = imageH - DensityUtils.dpToPx(150);
                    } else {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(100),2,3);
                        h = imageH - DensityUtils.dpToPx(100);
                    }
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w;
                        int h;

                        double ratioImg = imageH *1.0f/imageW;
                        if (ratioImg >= 2.05) {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),2,3);
                            h = imageH - DensityUtils.dpToPx(200);
                        } else {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),2,3);
                            h = imageH - DensityUtils.dpToPx(150);
                        }
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap = Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ex) {

                        try {
                            int w;
                            int h;

                            double ratioImg = imageH *1.0f/imageW;
                            if (ratioImg >= 2.05) {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(250),2,3);
                                h = imageH - DensityUtils.dpToPx(250);
                            } else {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),2,3);
                                h = imageH - DensityUtils.dpToPx(200);
                            }
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap = Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError ee) {

                        }
                    }
                }

            }

        }

        // The ratio is tested against the literal 2.66f, and the same 2.66f goes to
        // heightForWidth. The layout and tiers are those of the 4:3 branch.
        if (ratio == 2.66f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,2.66f,1f);
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w = imageW - DensityUtils.dpToPx(100);
                        int h = StringUtils.heightForWidth(w,2.66f,1f);
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap =  Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ee) {
                        try {
                            int w = imageW - DensityUtils.dpToPx(150);
                            int h = StringUtils.heightForWidth(w,2.66f,1f);
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap =  Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError eee) {

                        }
                    }
                }
            } else {
                try {
                    int h = StringUtils.heightForWidth(imageW,2.66f,1f);
                    int dx = 0;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, imageW, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            }

        }

        // The test compares against the float 16f/9f. It uses the same layout and tiers as the 4:3
        // branch, with the 16:9 pair.
        if (ratio == (16f/9f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,16f,9f);
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w = imageW - DensityUtils.dpToPx(100);
                        int h = StringUtils.heightForWidth(w,16f,9f);
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap =  Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ee) {
                        try {
                            int w = imageW - DensityUtils.dpToPx(150);
                            int h = StringUtils.heightForWidth(w,16f,9f);
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap =  Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError eee) {

                        }
                    }
                }
            } else {
                try {
                    int h = StringUtils.heightForWidth(imageW,16f,9f);
                    int dx = 0;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, imageW, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            }

        }

        // The test compares against the float 9f/16f. It uses the same layout and tiers as the 4:5
        // branch, with the 9 and 16 pair.
        if (ratio == (9f/16f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // Math.round rounds half up, so a 3000-high image gives round(1687.5) = 1688.
                    int w = Math.round(imageH * 9f / 16f);
                    int h = imageH;
                    int d = (imageW - w) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, d, 0, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            } else {
                try {
                    int w;
                    int h;


                    double ratioImg = imageH *1.0f/imageW;
                    if (ratioImg >= 2.05) {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),9,16);
                        h = imageH - DensityUtils.dpToPx(150);
                    } else {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(100),9,16);
                        h = imageH - DensityUtils.dpToPx(100);
                    }
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w;
                        int h;

                        double ratioImg = imageH *1.0f/imageW;
                        if (ratioImg >= 2.05) {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),9,16);
                            h = imageH - DensityUtils.dpToPx(200);
                        } else {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),9,16);
                            h = imageH - DensityUtils.dpToPx(150);
                        }
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap = Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ex) {

                        try {
                            int w;
                            int h;

                            double ratioImg = imageH *1.0f/imageW;
                            if (ratioImg >= 2.05) {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(250),9,16);
                                h = imageH - DensityUtils.dpToPx(250);
                            } else {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),9,16);
                                h = imageH - DensityUtils.dpToPx(200);
                            }
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap = Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError ee) {

                        }
                    }
                }

            }

        }

        // This uses the same layout and tiers as the 4:5 branch, with the 3 and 4 pair.
        if (ratio == 0.75f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // A 3000-high landscape image gives w = 2250, centered at d = (imageW - 2250)
                    // / 2.
                    int w = Math.round(imageH * 3f / 4f);
                    int h = imageH;
                    int d = (imageW - w) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, d, 0, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            } else {
                try {
                    int w;
                    int h;


                    double ratioImg = imageH *1.0f/imageW;
                    if (ratioImg >= 2.05) {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),3,4);
                        h = imageH - DensityUtils.dpToPx(150);
                    } else {
                        w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(100),3,4);
                        h = imageH - DensityUtils.dpToPx(100);
                    }
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap = Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w;
                        int h;

                        double ratioImg = imageH *1.0f/imageW;
                        if (ratioImg >= 2.05) {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),3,4);
                            h = imageH - DensityUtils.dpToPx(200);
                        } else {
                            w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(150),3,4);
                            h = imageH - DensityUtils.dpToPx(150);
                        }
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap = Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ex) {

                        try {
                            int w;
                            int h;

                            double ratioImg = imageH *1.0f/imageW;
                            if (ratioImg >= 2.05) {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(250),3,4);
                                h = imageH - DensityUtils.dpToPx(250);
                            } else {
                                w = StringUtils.widthForHeight(imageH - DensityUtils.dpToPx(200),3,4);
                                h = imageH - DensityUtils.dpToPx(200);
                            }
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap = Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError ee) {

                        }
                    }
                }

            }

        }

        // This uses the same layout and tiers as the 4:3 branch, with the 3 and 2 pair.
        if (ratio == 1.5f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,3,2f);
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        int w = imageW - DensityUtils.dpToPx(100);
                        int h = StringUtils.heightForWidth(w,3,2f);
                        int dx = (imageW - w) / 2;
                        int dy = (imageH - h) / 2;
                        Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                        workingBitmap =  Bitmap.createBitmap(bitmap);
                        displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                        imageView.setImageBitmap(displayBitmap);
                        frameView.setClipRectF(imageView.getBitmapRect());
                        frameView.invalidate();
                    } catch (Exception | OutOfMemoryError ee) {
                        try {
                            int w = imageW - DensityUtils.dpToPx(150);
                            int h = StringUtils.heightForWidth(w,3,2f);
                            int dx = (imageW - w) / 2;
                            int dy = (imageH - h) / 2;
                            Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                            workingBitmap =  Bitmap.createBitmap(bitmap);
                            displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                            imageView.setImageBitmap(displayBitmap);
                            frameView.setClipRectF(imageView.getBitmapRect());
                            frameView.invalidate();
                        } catch (Exception | OutOfMemoryError eee) {

                        }
                    }
                }
            } else {
                try {
                    // The full width always lies within the image here, so this branch makes a
                    // single attempt.
                    int h = StringUtils.heightForWidth(imageW,3,2f);
                    int dx = 0;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, imageW, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {

                }
            }

        }

        // This runs after every call, also when the ratio matched no branch or every crop attempt
        // threw.
        adjustStickerSize();

    }

}
