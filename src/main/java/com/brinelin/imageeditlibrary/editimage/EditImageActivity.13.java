package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.example.fontlibs.FontStickerContentLayout;
import app.common.util.AppVariant;
import app.camera.common.dialog.LoadingDialog;
import app.base.common.save.SaveSize;
import common.util.AppConfig;
import app.editimage.listeners.ShareResultRunnable;

import java.io.File;
import java.util.Date;

public class EditImageActivity extends BaseCommonActivity {

    /**
     * Destination of the save. ImageSaveTask may rewrite it, either to a DCIM path or with a
     * ".png" suffix.
     */
    public String outputPath;
    public SeekBar alphaSeekBar;
    public View panelView;
    public TextView titleText;
    public FontStickerContentLayout stickerContentLayout;
    public TextView flareText;
    public MainMenuFragment mainMenuFragment;

    /**
     * Scales the edited bitmap to the chosen save size and writes it to storage.
     */
    public final class ImageSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        public Dialog dialog;

        /**
         * Returns true only when the chosen writer reports success. An empty outputPath, missing
         * settings, a null size or bitmap, a failed scale, an unknown extension or any exception
         * during the write all yield false. outputPath and mainBitmap are changed from the
         * background thread.
         */
        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {

            // The pre-Q and pro/template branches write to outputPath directly, so a save without
            // a path is refused up front.
            if (TextUtils.isEmpty(outputPath)) {
                return false;
            }

            // getSettings is called again further down. Only this first call is null-checked.
            if (getSettings(EditImageActivity.this) == null) {
                return false;
            }
            SaveSize size = getSettings(EditImageActivity.this).size;
            int targetWidth = 0;
            int targetHeight = 0;
            // Both a save size and a source bitmap are required, otherwise nothing is written.
            if (size != null && bitmaps[0] != null) {
                targetWidth = size.width;
                targetHeight = size.height;
                // A zero in either stored dimension means no explicit size, so both fall back to
                // the activity's target width and height.
                if (targetWidth == 0 || targetHeight == 0) {
                    targetWidth = getTargetWidth(EditImageActivity.this);
                    targetHeight = getTargetHeight(EditImageActivity.this);
                }

                int width = bitmaps[0].getWidth();
                int height = bitmaps[0].getHeight();
                // Aspect ratio as a float, width over height. For 4000x3000, ratio is about 1.333,
                // and a target width of 1080 gives a height of round(1080 / 1.333) = 810. For
                // 3000x4000, ratio is 0.75 and the height becomes 1440.
                float ratio = 1.0f * width * 1.0f / height * 1.0f;
                try{
                    // In "Middle" and "Normal" modes only targetWidth is kept and the height
                    // follows the source aspect ratio, so targetHeight is ignored. A null mode
                    // throws here and is caught below as a failed save.
                    if (size.mode.equals("Middle")||size.mode.equals("Normal")){

                        if (ratio > 1.0) {
                            int scaledHeight = Math.round(targetWidth / ratio);
                            // mainBitmap is replaced with the scaled copy. Every writer below
                            // reads mainBitmap, not bitmaps[0].
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, scaledHeight, true);
                        }else if(ratio==1.0){
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, targetWidth, true);
                        } else {
                            int scaledHeight = Math.round(targetWidth / ratio);
                            mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, scaledHeight, true);
                        }



                    }else{
                        // Any other mode stretches to exactly targetWidth x targetHeight, which
                        // can change the aspect ratio.
                        mainBitmap = Bitmap.createScaledBitmap(bitmaps[0], targetWidth, targetHeight, true);
                    }
                }catch (Exception e){
                    return false;
                }catch (OutOfMemoryError me){
                    return false;
                }
            } else {
                return false;
            }
          try {
              // Pro variants and saves that come from a template skip the per-folder DCIM logic
              // and write straight to outputPath. The preference defaults to false when unset.
              if (!AppVariant.isProApp(getPackageName())
                      && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template",false)

              ){
                  // From Android Q (API 29) the bitmap, a file name and a DCIM folder name are
                  // passed to AppVariant. outputPath is only rebuilt here as a path string that
                  // records where the file lands.
                  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      String nameString = "";
                      String extensionQ = getSettings(EditImageActivity.this).format;
                      if (".png".equals(extensionQ)) {
                          // With the camera folder enabled, every variant saves to DCIM/Camera as
                          // IMG_<date>.png.
                          if (AppConfig.useCameraFolder()) {
                              nameString = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";
                              outputPath = Environment.getExternalStoragePublicDirectory(
                                      Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator +
                                              "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                              return AppVariant.savePngToGallery(EditImageActivity.this, mainBitmap, nameString, "Camera");
                          }else {
                              // folderName stays null when no variant check below matches. In that
                              // case outputPath keeps the value it had on entry.
                              String folderName = null;
                              String nameString2 = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";

                              // The variant checks run in order and the first match decides the
                              // folder.
                              if (AppVariant.isOneS20Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one s20 camera";
                              } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "cool os cam";
                              } else if (AppVariant.isCoolMi(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "cool mi camera";
                              } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one s24 camera";
                              } else if (AppVariant.isS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "s24 camera";
                              } else if (AppVariant.isSCamera2(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "s camera 2";
                              } else if (AppVariant.isMixCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "mix camera";
                              } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "one hw camera";
                              } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "photo editor";
                              } else if (AppVariant.isOs14(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "os14 camera";
                              } else if (AppVariant.isArtCamEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                  folderName = "Artist Cam Editor";
                              } else if (AppVariant.isCujiCamVariant(getPackageName())) {
                                  folderName = "cuji cam";
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator +
                                                  "Pic_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                              }

                              return AppVariant.savePngToGallery(EditImageActivity.this, mainBitmap, nameString2, folderName);
                          }

                      } else if (".jpg".equals(extensionQ)) {
                          if (AppConfig.useCameraFolder()) {
                              nameString = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";
                              outputPath = Environment.getExternalStoragePublicDirectory(
                                      Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator +
                                              "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                              return AppVariant.saveJpg(EditImageActivity.this, mainBitmap, nameString, "Camera");
                          }else {
                              String folderName = null;
                              String nameString2 = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";

                              if (AppVariant.isOneS20Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one s20 camera";
                              } else if (AppVariant.isCoolOsCam(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool os cam" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "cool os cam";
                              } else if (AppVariant.isCoolMi(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "cool mi camera";
                              } else if (AppVariant.isOneS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one s24 camera";
                              } else if (AppVariant.isS24Camera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s24 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "s24 camera";
                              } else if (AppVariant.isSCamera2(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "s camera 2";
                              } else if (AppVariant.isMixCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "mix camera";
                              } else if (AppVariant.isOneHwCamera(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "one hw camera";
                              } else if (AppVariant.isPhotoEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "photo editor";
                              } else if (AppVariant.isOs14(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "os14 camera";
                              } else if (AppVariant.isArtCamEditor(getPackageName())) {
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator +
                                                  "IMG_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                  folderName = "Artist Cam Editor";
                              } else if (AppVariant.isCujiCamVariant(getPackageName())) {
                                  folderName = "cuji cam";
                                  outputPath = Environment.getExternalStoragePublicDirectory(
                                          Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator +
                                                  "Pic_"+ getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                              }


                              return AppVariant.saveJpg(EditImageActivity.this, mainBitmap, nameString2, folderName);
                          }
                      } else {
                          // Only ".png" and ".jpg" are written. Any other extension fails without
                          // touching storage.
                          return false;
                      }
                  } else {
                      // Before Q the file is written to outputPath directly, with no folder chosen
                      // per variant.
                      String extension = getSettings(EditImageActivity.this).format;
                      if (mainBitmap != null) {
                          if (".png".equals(extension)) {
                              // String.replace swaps every ".jpg" in the path, not only the
                              // suffix. A path without ".jpg" is left unchanged.
                              outputPath = outputPath.replace(".jpg", ".png");
                              return FilterShop.writePng(mainBitmap, outputPath);
                          } else if (".jpg".equals(extension)) {
                              return FilterShop.writeJpg(mainBitmap, outputPath);
                          } else {
                              return false;
                          }
                      } else {
                          return false;
                      }
                  }
              }
              else {
                  String extension = getSettings(EditImageActivity.this).format;
                  if (mainBitmap != null) {
                      if (".png".equals(extension)) {
                          // Same rule as the pre-Q branch: every ".jpg" in outputPath becomes
                          // ".png" before writing.
                          outputPath = outputPath.replace(".jpg", ".png");
                          return FilterShop.writePng(mainBitmap, outputPath);
                      } else if (".jpg".equals(extension)) {
                          return FilterShop.writeJpg(mainBitmap, outputPath);
                      } else {
                          return false;
                      }
                  } else {
                      return false;
                  }
              }

          }
          catch (Exception e)
          {
              return false;
          }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            int activityState = BaseActivity.activityState;
            // A new dialog is made for each run and kept in the field so that both onCancelled
            // overrides can dismiss it.
            dialog = new LoadingDialog(EditImageActivity.this);
            ((LoadingDialog) dialog).setMessage(loadingMessage);
            // Showing a dialog can throw when the activity window is no longer valid. The failure
            // is swallowed so the save still runs.
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            final Boolean f = result;
            // The no-argument Handler binds to the calling thread's Looper, which is the main
            // thread in onPostExecute. The task, which holds the dialog, and the result are handed
            // on after 300 ms. The dialog is not dismissed here.
            Handler handler = new Handler();
            Runnable r = new ShareResultRunnable(this,f);
            handler.postDelayed(r, 300);
        }

        @Override
        public void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
           try
           {
               if (dialog!=null)
               {
                   dialog.dismiss();
               }
           }
           catch (Exception e)
           {

           }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                if (dialog!= null)
                {
                    dialog.dismiss();
                }
            }
            catch (Exception e)
            {

            }
        }
    }
}
