package com.bramerel.clipboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.base.common.imagezoom.ImageViewTouch;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.bramerel.sticker.StickerView;

import app.common.util.AppVariant;
import common.util.AppConfig;
import app.base.common.save.SaveOptions;
import app.common.util.toast.ToastUtils;
import app.clipboard.ui.BackPressClickListener;
import app.clipboard.ui.StickerDrawable;
import lib.editor.sticker.CropIconEvent;
import lib.editor.sticker.DeleteIconEvent;
import lib.editor.sticker.DrawableSticker;
import lib.editor.sticker.FlipIconEvent;
import lib.editor.sticker.StickerItem;
import lib.editor.sticker.ZoomIconEvent;
import java.util.Arrays;

public class ClipboardActivity extends AppCompatActivity {

    public static boolean cropPending;

    public static Bitmap cachedBitmap;
    public static int cachedMaxSize;
    public static boolean cachedCropPending;

    public static Bitmap backupBitmap;
    public String imagePath;

    // 1. CÁC COMPONENT GIAO DIỆN
    public ImageViewTouch imageView;
    public StickerView stickerView;
    public SeekBar opacitySeekBar;
    public RotateLoading loadingView;
    public RectF currentClipFrameRect;
    public HorizontalScrollView borderMenuLayout;
    public boolean isFrameVisible;
    public TextView statusLabel;
    public TextView titleLabel;

    public ClipboardFrameView frameView;
    public SaveOptions editor;
    public LinearLayout toolbarLayout, bottomLayout5;

    // 2. QUẢN LÝ BITMAP
    public Bitmap workingBitmap;
    public Bitmap displayBitmap;
    public Bitmap originalBitmap;
    public String outputPath;

    /**
     * These must be set before LoadImageTask runs. If they are zero, both limits are zero, so any
     * bitmap takes the resize path with a zero target size, the scaling throws, and the task
     * returns null.
     */
    public int boundWidth;
    public int boundHeight;

    // Kích thước thật của ảnh trên ổ cứng
    public int imageWidth;
    public int imageHeight;

    public final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        public LoadImageTask(BackPressClickListener backPressClickListener) {
        }

        @Override // android.os.AsyncTask
        public Bitmap doInBackground(String... args) {
            try {
                // Below API 29 the size is read after applying the EXIF rotation, so an image
                // rotated by 90 degrees reports its width and height swapped.
                if (Build.VERSION.SDK_INT >= 29) {
                    Bitmap bitmapLoad = AppVariant.decodeBitmap(ClipboardActivity.this, args[0]);
                    imageWidth = bitmapLoad.getWidth();
                    imageHeight = bitmapLoad.getHeight();
                } else {
                    Bitmap bitmapLoad = BitmapFactory.decodeFile(args[0]);
                    Bitmap bitmapRotate = AppConfig.rotateBitmap(AppConfig.readRotation(ClipboardActivity.this, args[0]), bitmapLoad);
                    imageWidth = bitmapRotate.getWidth();
                    imageHeight = bitmapRotate.getHeight();
                }
            } catch (Exception e) {
                // Zero for both sides means the size is unknown. onPostExecute then falls back to
                // the decoded bitmap's size.
                imageWidth = 0;
                imageHeight = 0;
            } catch (OutOfMemoryError e) {
                imageWidth = 0;
                imageHeight = 0;
            }

            try {
                // Screen Size Sampling: Use boundWidth, boundHeight, and allow 2x zoom
                Bitmap loadedBitmap = ClipboardActivity.decodeScaledBitmap(
                    ClipboardActivity.this,
                    args[0],
                    boundWidth,
                    boundHeight);

                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                    // Limit to twice the bounds
                    int maxZoomWidth = boundWidth * 2;
                    int maxZoomHeight = boundHeight * 2;

                    int width = loadedBitmap.getWidth();
                    int height = loadedBitmap.getHeight();

                    int targetWidth = width;
                    int targetHeight = height;
                    boolean requiredResize = false;

                    // Caps the bitmap at twice the bounds, scaling by the side that is over its
                    // limit and keeping the aspect ratio. With bounds of 1080x1920 the limits are
                    // 2160x3840, so a 4000x3000 bitmap becomes 2160x1620. The integer cast
                    // truncates.
                    if (width > maxZoomWidth || height > maxZoomHeight) {
                        if (width > height && width > maxZoomWidth) {
                            targetWidth = maxZoomWidth;
                            targetHeight = (int) (height * ((float) maxZoomWidth / width));
                        } else {
                            targetHeight = maxZoomHeight;
                            targetWidth = (int) (width * ((float) maxZoomHeight / height));
                        }
                        requiredResize = true;
                    }

                    if (requiredResize) {
                        return Bitmap.createScaledBitmap(loadedBitmap, targetWidth, targetHeight, true);
                    } else {
                        return loadedBitmap;
                    }
                }
            } catch (Exception e) {
                // Ignore
            } catch (OutOfMemoryError e) {
                // Ignore
            }
            // Any decode or scaling failure ends here. onPostExecute treats null as a load error.
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap) {
            Bitmap bitmapRotate;
            boolean loadError = false;
            super.onPostExecute(bitmap);
            // The loading indicator is hidden on every outcome, including a null result.
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            if (bitmap == null) {
                loadError = true;
            } else {
                try {
                    workingBitmap = bitmap;
                    Bitmap bitmapOriginal = bitmap;
                    int degrees = AppConfig.readRotation(ClipboardActivity.this, imagePath);
                    try {
                        // Xoay ảnh dựa trên bitmap gốc đã load (tránh decode lại full size)
                        bitmapRotate = AppConfig.rotateBitmap(degrees, bitmapOriginal);
                        workingBitmap = bitmapRotate;
                    } catch (Exception e) {
                        System.gc();
                        loadError = true;
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        loadError = true;
                    }
                    // This fallback gives the size of the scaled copy, not the size of the file on
                    // disk.
                    if (imageWidth == 0 && imageHeight == 0) {
                        imageWidth = workingBitmap.getWidth();
                        imageHeight = workingBitmap.getHeight();
                    }

                    // Store original bitmap and blurred display bitmap separately
                    originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                    // The blurred copy is used only as the background. The sticker below uses the
                    // sharp workingBitmap.
                    displayBitmap = blurBitmap(workingBitmap, 5);

                    // Use blurred bitmap for display
                    imageView.setImageBitmap(displayBitmap);
                    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    // Zoom is off, so the fitted rect passed to frameView stays the image's
                    // on-screen bounds.
                    imageView.setScaleEnabled(false);

                    opacitySeekBar.setProgress(20);

                    // Setup Frame/Crop UI
                    frameView.setClipRectF(imageView.getBitmapRect());

                    // StickerView setup
                    StickerItem stickerItemClose = new StickerItem(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_close_white_18dp),
                        0);
                    stickerItemClose.iconEvent = new DeleteIconEvent();
                    StickerItem stickerItemScale = new StickerItem(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_scale_white_18dp),
                        3);
                    stickerItemScale.iconEvent = new ZoomIconEvent();
                    StickerItem stickerItemFilp = new StickerItem(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_flip_white_18dp),
                        2);
                    stickerItemFilp.iconEvent = new FlipIconEvent();
                    StickerItem stickerItemCrop = new StickerItem(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_crop_white_18dp),
                        1);
                    stickerItemCrop.iconEvent = new CropIconEvent();
                    stickerView.setIcons(Arrays.asList(stickerItemClose, stickerItemScale, stickerItemFilp, stickerItemCrop));
                    stickerView.applyIcons();

                    // Wrap bitmap in a StickerDrawable and a sticker
                    StickerDrawable cornerFitDrawable = new StickerDrawable();
                    // The sticker draws the unblurred bitmap on top of the blurred background.
                    cornerFitDrawable.setBitmap(workingBitmap);
                    // Keep the unblurred original
                    cornerFitDrawable.originalBitmap = originalBitmap;

                    // Enable border and corners
                        cornerFitDrawable.borderWidth = 50;
                        // Opaque white, 50-wide border with square corners.
                        cornerFitDrawable.cornerRadius = 0;
                        cornerFitDrawable.borderColor = 0xFFFFFFFF;
                        cornerFitDrawable.useSolidColorBackground = true;

                    DrawableSticker mainItem = new DrawableSticker(cornerFitDrawable);
                    stickerView.addSticker(mainItem, 1);
                    stickerView.setShowBorder(true);
                    stickerView.setShowIcons(true);

                    // Show border menu
                    borderMenuLayout.setVisibility(View.VISIBLE);

                    // Adjust sticker size
                    adjustStickerSize();
                } catch (Exception | OutOfMemoryError e) {
                    loadError = true;
                }
            }
            if (loadError) {
                // A failure to show the toast is swallowed so it cannot escape onPostExecute.
                try {
                    ToastUtils.makeText(ClipboardActivity.this, com.s.camera.v2.R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception toastError) {
                    // Ignore toast error
                }
            }
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

}
