package com.bramerel.clipboard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.base.common.loading.RotateLoading;
import com.bramerel.sticker.StickerView;

import app.clipboard.ui.BackPressClickListener;
import app.clipboard.ui.ShareResultRunnable;
import app.common.util.AppVariant;
import common.util.AppConfig;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hosts the clipboard editor screen. The nested SaveImageTask reads and writes the state held in
 * these fields.
 */
public class ClipboardActivity extends AppCompatActivity {

  // Scales the edited bitmap to the chosen save size and writes it to the gallery or the output path.
  public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
    public SaveImageTask(BackPressClickListener listener) {
    }

    /**
     * Runs on the UI thread before the background work. The null check lets the task start even
     * when the spinner view is not set.
     */
    @Override public void onPreExecute() {
      super.onPreExecute();
      if (loadingView != null) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
      }
    }

    @Override public void onCancelled() {
      super.onCancelled();
      if (loadingView != null) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
      }
    }

    /**
     * super.onCancelled(result) calls the no-argument onCancelled, so the stop-and-hide runs twice
     * on cancellation. Both steps must stay harmless to repeat.
     */
    @Override public void onCancelled(Boolean result) {
      super.onCancelled(result);
      if (loadingView != null) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
      }
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
      // Each guard returns false before any bitmap work. That result still reaches onPostExecute
      // and the share step.
      if (TextUtils.isEmpty(getOutputPath(ClipboardActivity.this))) return false;
      if (getImageHelper(ClipboardActivity.this) == null) return false;
      SaveSize saveSize = getImageHelper(ClipboardActivity.this).size;
      if (saveSize == null) return false;
      if (bitmaps[0] == null) return false;

      int outputWidth = saveSize.width;
      int outputHeight = saveSize.height;
      // A save size with a zero width or height falls back to the target dimensions. Otherwise
      // createScaledBitmap would be asked for an empty bitmap.
      if (outputWidth == 0 || outputHeight == 0) {
        outputWidth = getTargetWidth(ClipboardActivity.this);
        outputHeight = getTargetHeight(ClipboardActivity.this);
      }
      int bitmapWidth = bitmaps[0].getWidth();
      int bitmapHeight = bitmaps[0].getHeight();
      try {
        // When the pending flag is set, the bitmap is copied at its own size and the save size is
        // ignored.
        if (getPendingFlag(ClipboardActivity.this)) {
          // A copy is stored rather than the passed bitmap, so the stored preview does not share
          // the caller's pixels.
          setPreviewBitmap(ClipboardActivity.this, Bitmap.createBitmap(bitmaps[0]));
        } else if (saveSize.mode.equals("Middle") || saveSize.mode.equals("Normal")) {
          // Target height keeps the source aspect ratio for a fixed width. For example, a 1200x800
          // source gives a ratio of 1.5, so an output width of 1080 becomes 1080x720. An 800x1200
          // source gives 0.667, so the result is 1080x1620.
          float imageRatio = (bitmapWidth * 1.0f) / (bitmapHeight * 1.0f);
          if (imageRatio > 1.0f) {
            setPreviewBitmap(ClipboardActivity.this, Bitmap.createScaledBitmap(bitmaps[0], outputWidth, Math.round(outputWidth / imageRatio), true));
          } else if (imageRatio == 1.0f) {
            setPreviewBitmap(ClipboardActivity.this, Bitmap.createScaledBitmap(bitmaps[0], outputWidth, outputWidth, true));
          } else {
            setPreviewBitmap(ClipboardActivity.this, Bitmap.createScaledBitmap(bitmaps[0], outputWidth, Math.round(outputWidth / imageRatio), true));
          }
        } else {
          setPreviewBitmap(ClipboardActivity.this, Bitmap.createScaledBitmap(bitmaps[0], outputWidth, outputHeight, true));
        }
      } catch (Exception | OutOfMemoryError e) {
        return false;
      }

      try {
        // From API 29 the image goes to the gallery through AppVariant with a DCIM subfolder name.
        // Below that it is written straight to the output path.
        if (Build.VERSION.SDK_INT >= 29) {
          String extension = getImageHelper(ClipboardActivity.this).format;
          // This default stays in place for the os14 camera branch, which sets only the output
          // path and leaves the folder name alone.
          String brandFolder = "os14 camera";
          String fileName;
          if (".png".equals(extension)) {
            // The shared Camera folder takes precedence over every package-specific folder.
            if (AppConfig.useCameraFolder()) {
              fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png";
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              return AppVariant.savePngToGallery(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, "Camera");
            }
            // File names take the form "IMG_" plus the timestamp from the activity's date format
            // plus the extension.
            fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png";
            if (AppVariant.isOneS20Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "one s20 camera";
            } else if (AppVariant.isCoolOsCam(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "cool os cam";
            } else if (AppVariant.isCoolMi(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "cool mi camera";
            } else if (AppVariant.isOneS24Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "one s24 camera";
            } else if (AppVariant.isS24Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "s24 camera";
            } else if (AppVariant.isSCamera2(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "s camera 2";
            } else if (AppVariant.isMixCamera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "mix camera";
            } else if (AppVariant.isOneHwCamera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "one hw camera";
            } else if (AppVariant.isPhotoEditor(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "photo editor";
            } else if (AppVariant.isOs14(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
            } else {
              // An unrecognised package gets a null folder and leaves the output path as it was.
              brandFolder = null;
            }
            return AppVariant.savePngToGallery(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, brandFolder);
          } else if (".jpg".equals(extension)) {
            // Same folder selection as the PNG branch, with JPEG encoding and a ".jpg" name.
            if (AppConfig.useCameraFolder()) {
              fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg";
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              return AppVariant.saveJpg(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, "Camera");
            }
            fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg";
            if (AppVariant.isOneS20Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "one s20 camera";
            } else if (AppVariant.isCoolOsCam(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "cool os cam";
            } else if (AppVariant.isCoolMi(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "cool mi camera";
            } else if (AppVariant.isOneS24Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "one s24 camera";
            } else if (AppVariant.isS24Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "s24 camera";
            } else if (AppVariant.isSCamera2(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "s camera 2";
            } else if (AppVariant.isMixCamera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "mix camera";
            } else if (AppVariant.isOneHwCamera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "one hw camera";
            } else if (AppVariant.isPhotoEditor(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "photo editor";
            } else if (AppVariant.isOs14(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
            } else {
              brandFolder = null;
            }
            return AppVariant.saveJpg(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, brandFolder);
          }
        } else {
          String extension = getImageHelper(ClipboardActivity.this).format;
          if (getPreviewBitmap(ClipboardActivity.this) != null) {
            if (".png".equals(extension)) {
              // Swaps every ".jpg" in the path for ".png" so the file name matches the PNG
              // encoding. The swapped path is stored before saving, so later readers see the PNG
              // path.
              setOutputPath(ClipboardActivity.this, getOutputPath(ClipboardActivity.this).replace(".jpg", ".png"));
              return savePng(getPreviewBitmap(ClipboardActivity.this), getOutputPath(ClipboardActivity.this));
            }
            if (".jpg".equals(extension)) {
              return saveJpeg(getPreviewBitmap(ClipboardActivity.this), getOutputPath(ClipboardActivity.this));
            }
            return false;
          }
        }
        // Reached when the extension is neither ".png" nor ".jpg", so any other format reports
        // failure.
        return false;
      } catch (Exception e) {
        return false;
      }
    }

    /**
     * The result is handed to ShareResultRunnable 300 ms later. The Handler binds to the looper of
     * the thread running onPostExecute, which is the UI thread.
     */
    @Override protected void onPostExecute(Boolean publishResult) {
      super.onPostExecute(publishResult);
      (new Handler()).postDelayed(new ShareResultRunnable(this, publishResult), 300);
    }
  }

  public FrameLayout adContainer;
  public String outputPath;
  public static Bitmap workingBitmap;
  public SaveOptions editor;
  public int imageWidth;
  public String imagePath;
  /**
   * The "yyyyMMdd_HHmmss" pattern gives 15-character timestamps that sort by time. Two saves
   * within the same second produce the same name.
   */
  public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
  public SeekBar opacitySeekBar;
  public ImageView borderIcon;
  public ImageView bgIcon;
  public RotateLoading loadingView;
  public ImageView backButton;
  public Bitmap backgroundBitmap;
  public Bitmap previewBitmap;
  public TextView saveButton;
  public FrameLayout canvasContainer;
  public TextView colorLabel5;
  public TextView colorLabel6;
  public LinearLayout toolbarLayout;
  public LinearLayout bgButton;
  public StickerView stickerView;
  public SaveImageTask saveTask;
  public ImageLoadTask loadTask;
  public static boolean hasPendingSave;
  public static boolean cachedFlag;
  public static boolean cropPending;
  public static Bitmap cachedBitmap;
}
