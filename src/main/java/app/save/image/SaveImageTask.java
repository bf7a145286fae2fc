/*
 * Scales an edited bitmap to the view model's chosen save size on a background thread and writes
 * it as PNG or JPG, reporting success as a Boolean. The input bitmap comes in as the first execute
 * argument. Size, format and the output path are read from the view model, and the path written
 * back to model.imagePath depends on the API level. On API 29 and later, a file name and a folder
 * name are built and handed to AppVariant's gallery helpers. Below that, FilterShop writes
 * straight to model.imagePath. A progress dialog is shown before the work starts and dismissed on
 * cancel; on normal completion, a delayed ReleaseRunnable gets the result.
 */
package app.save.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.dalvivia.viewmodel.ScenesViewModel;

import app.scenes.callback.BitmapCallback;

import shared.StringUtils;
import app.common.util.AppVariant;
import app.base.common.save.SaveSize;
import common.util.AppConfig;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Takes Bitmap inputs, reports no progress and yields true only when the file write itself reports
 * success; every guard or failure along the way yields false.
 */
public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
   /**
    * Held weakly so a running save does not keep the view model alive; every callback re-reads it
    * and stops early once it has been collected.
    */
   public WeakReference<ScenesViewModel> modelRef;
   /**
    * Shown in onPreExecute and dismissed on cancellation; the caller owns it and may pass a dialog
    * tied to a short-lived window.
    */
   public Dialog progressDialog;
   /**
    * Application context from the view model, read once in the constructor, so the background
    * thread can query the package name and save without reaching an Activity.
    */
   public Context context;
   public BitmapCallback callback;

   /**
    * The model must be non-null here because getApplication is called on it at once; only the
    * reference is kept weakly afterwards.
    */
   public SaveImageTask(Dialog progressDialog, ScenesViewModel model, BitmapCallback callback) {
       modelRef = new WeakReference<>(model);
       context = model.getApplication();
       this.callback = callback;
       this.progressDialog = progressDialog;
   }

   /**
    * Runs off the main thread and reads only objects[0]; model fields are read and written
    * directly, so the model should not change them while the save runs.
    */
   @Override
   public Boolean doInBackground(Bitmap[] objects) {
       // The model may already be collected when the worker starts; there is then nowhere to read
       // size or format from.
       if (modelRef.get() == null) {
           return false;
       }
       ScenesViewModel model = modelRef.get();
       // A non-empty path is required up front, since the pre-29 branch writes to it and may
       // rewrite its extension.
       if (TextUtils.isEmpty(model.imagePath)) {
           return false;
       }
       // Scene data supplies both the target size and the format string; without it neither step
       // can run.
       if (model.sceneData == null) {
           return false;
       }
       // The size object provides width, height and mode for scaling.
       if (model.sceneData.size == null) {
           return false;
       }
       // A null source bitmap cannot be measured or scaled.
       if (objects[0] == null) {
           return false;
       }

       // Target dimensions start from the chosen save size and may be replaced by the source size
       // below.
       SaveSize saveSize = model.sceneData.size;
       int newWidth = saveSize.width;
       int newHeight = saveSize.height;

       // Source dimensions drive both the size match test and the aspect ratio.
       int originalWidth = objects[0].getWidth();
       int originalHeight = objects[0].getHeight();

       // When one side already matches the source, use the source size
       if (newWidth == originalWidth) {
           // For example, source 3000x4000 and target 3000x2000: the widths match, so the full
           // 3000x4000 is used and the target height is discarded.
           newWidth = originalWidth;
           newHeight = originalHeight;

       } else if (newHeight == originalHeight) {
           // The width check runs first, so this branch is reached only when the widths differ but
           // the heights match, for example source 4000x3000 and target 2000x3000, giving
           // 4000x3000.
           newWidth = originalWidth;
           newHeight = originalHeight;
       }

       // createScaledBitmap can throw for non-positive sizes and can run out of memory for large
       // targets; both end the save with false.
       try {
           // "Middle" and "Normal" keep the source aspect ratio
           if (saveSize.mode.equals("Middle") || saveSize.mode.equals("Normal")) {
               // Float division keeps the fraction; 4000x3000 gives 1.3333, whereas integer
               // division would give 1.
               float ratio = (originalWidth * 1.0f) / (originalHeight * 1.0f);
               if (ratio > 1.0f) {
                   // The height is derived from the width; a 4000x3000 source with target width
                   // 2000 gives round(2000 / 1.3333) = 1500, so the result is 2000x1500.
                   int newHeightCalculator = Math.round(newWidth / ratio);
                   model.cachedBitmap = Bitmap.createScaledBitmap(objects[0], newWidth, newHeightCalculator, true);
               } else if (ratio == 1.0f) {
                   // A square source keeps both sides at the target width, so the target height is
                   // not used.
                   model.cachedBitmap = Bitmap.createScaledBitmap(objects[0], newWidth, newWidth, true);
               } else {
                   // Same formula as the landscape case; a 3000x4000 source (ratio 0.75) with
                   // target width 1500 gives round(1500 / 0.75) = 2000, so 1500x2000.
                   int newHeightCalculator = Math.round(newWidth / ratio);
                   model.cachedBitmap = Bitmap.createScaledBitmap(objects[0], newWidth, newHeightCalculator, true);
               }
           } else {
               // Any other mode stretches to exactly newWidth x newHeight, so the aspect ratio can
               // change.
               model.cachedBitmap = Bitmap.createScaledBitmap(objects[0], newWidth, newHeight, true);
           }

       } catch (Exception | OutOfMemoryError ignored) {
           // Returning here skips every write; cachedBitmap keeps whatever it held before this
           // run.
           return false;
       }
       // On API 29 and later, the helpers get a bare file name plus a folder name, not a full
       // path; model.imagePath is rewritten to a DCIM-relative path alongside.
       if (Build.VERSION.SDK_INT >= 29) {
           // The format is compared as an exact string that includes the leading dot, so ".PNG" or
           // "png" matches neither branch.
           String extension = model.sceneData.format;
           if (".png".equals(extension)) {
               String fileName;
               // Keeps its initial value unless a folder branch below assigns one.
               String dirPath = "";
               // The camera-folder setting is checked before any package-name check, so when it is
               // on, no package branch is consulted.
               if (AppConfig.useCameraFolder()) {
                   // The file name has only the "IMG_" prefix and the extension; the separate
                   // builder below adds the folder segments for model.imagePath.
                   StringBuilder fileNameBuilder = StringUtils.newBuilder("IMG_");
                   fileName = StringUtils.buildImagePath(model.dateFormat, fileNameBuilder, ".png");
                   StringBuilder dirPathBuilder = new StringBuilder();
                   // The path is built as the DCIM directory name, a separator, "Camera", a
                   // separator and "IMG_", then finished by buildImagePath with the same date
                   // format and extension.
                   dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                   dirPathBuilder.append(File.separator);
                   dirPathBuilder.append("Camera");
                   dirPathBuilder.append(File.separator);
                   dirPathBuilder.append("IMG_");
                   model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                   // The folder name passed to the save helper matches the segment written into
                   // model.imagePath.
                   dirPath = "Camera";
                   return AppVariant.savePngToGallery(context, model.cachedBitmap, fileName, dirPath);
               } else {
                   // The file name is built before the package checks, so it is the same whichever
                   // folder is chosen.
                   StringBuilder fileNameBuilder = StringUtils.newBuilder("IMG_");
                   fileName = StringUtils.buildImagePath(model.dateFormat, fileNameBuilder, ".png");
                   // Checked in a fixed order against this app's package name, and the first match
                   // wins; each branch sets a DCIM subfolder in model.imagePath and the same name
                   // in dirPath.
                   if (AppVariant.isOneS24Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one s24 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       // Each branch keeps dirPath equal to its own path segment; a new variant
                       // must set both values, or the path and the saved file will disagree.
                       dirPath = "one s24 camera";
                   } else if (AppVariant.isCoolOsCam(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("cool os cam");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "cool os cam";
                   } else if (AppVariant.isCoolMi(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("cool mi camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "cool mi camera";
                   } else if (AppVariant.isOneS(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one s camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "one s camera";
                   } else if (AppVariant.isS24Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s24 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "s24 camera";
                   } else if (AppVariant.isSCamera2(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s camera 2");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "s camera 2";
                   } else if (AppVariant.isMixCamera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("mix camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "mix camera";
                   } else if (AppVariant.isOneHwCamera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one hw camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "one hw camera";
                   } else if (AppVariant.isPhotoEditor(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("photo editor");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "photo editor";
                   } else if (AppVariant.isS9Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s9 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "s9 camera";
                   } else if (AppVariant.isOs14(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("os14 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".png");
                       dirPath = "os14 camera";
                   }

                   // When no package check matches, dirPath keeps its initial value and
                   // model.imagePath keeps the value it had before this run.
                   return AppVariant.savePngToGallery(context, model.cachedBitmap, fileName, dirPath);
               }
           } else if (".jpg".equals(extension)) {
               // Mirrors the PNG branch step for step, using the ".jpg" extension and
               // AppVariant.saveJpg in place of the PNG helper.
               String fileName;
               String dirPath = "";
               // As for PNG, the camera-folder setting overrides every package check.
               if (AppConfig.useCameraFolder()) {
                   StringBuilder fileNameBuilder = StringUtils.newBuilder("IMG_");
                   fileName = StringUtils.buildImagePath(model.dateFormat, fileNameBuilder, ".jpg");
                   StringBuilder dirPathBuilder = new StringBuilder();
                   dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                   dirPathBuilder.append(File.separator);
                   dirPathBuilder.append("Camera");
                   dirPathBuilder.append(File.separator);
                   dirPathBuilder.append("IMG_");
                   model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                   dirPath = "Camera";

                   return AppVariant.saveJpg(context, model.cachedBitmap, fileName, dirPath);
               } else {
                   StringBuilder fileNameBuilder = StringUtils.newBuilder("IMG_");
                   fileName = StringUtils.buildImagePath(model.dateFormat, fileNameBuilder, ".jpg");
                   // Same package order and folder names as the PNG chain; a change to one chain
                   // needs the same change in the other.
                   if (AppVariant.isOneS24Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one s24 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "one s24 camera";
                   } else if (AppVariant.isCoolOsCam(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("cool os cam");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "cool os cam";
                   } else if (AppVariant.isCoolMi(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("cool mi camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "cool mi camera";
                   } else if (AppVariant.isOneS(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one s camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "one s camera";
                   } else if (AppVariant.isS24Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s24 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "s24 camera";
                   } else if (AppVariant.isSCamera2(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s camera 2");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "s camera 2";
                   } else if (AppVariant.isMixCamera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("mix camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "mix camera";
                   } else if (AppVariant.isOneHwCamera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("one hw camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "one hw camera";
                   } else if (AppVariant.isPhotoEditor(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("photo editor");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "photo editor";
                   } else if (AppVariant.isS9Camera(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("s9 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "s9 camera";
                   } else if (AppVariant.isOs14(context.getPackageName())) {
                       StringBuilder dirPathBuilder = new StringBuilder();
                       dirPathBuilder.append(Environment.DIRECTORY_DCIM);
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("os14 camera");
                       dirPathBuilder.append(File.separator);
                       dirPathBuilder.append("IMG_");
                       model.imagePath = StringUtils.buildImagePath(model.dateFormat, dirPathBuilder, ".jpg");
                       dirPath = "os14 camera";
                   }
                   // Reached for every package, matched or not, with whatever dirPath the chain
                   // left.
                   return AppVariant.saveJpg(context, model.cachedBitmap, fileName, dirPath);
               }
           }
           // Any other format ends here with false, after the bitmap has already been scaled into
           // cachedBitmap.
           return false;
       } else {
           // Before API 29, the file is written to the full path already held in model.imagePath.
           String extension = model.sceneData.format;
           // Guards the writers against a missing scaled bitmap.
           if (model.cachedBitmap != null) {
               if (".png".equals(extension)) {
                   // The stored path is expected to end in ".jpg"; "…/IMG_1.jpg" becomes
                   // "…/IMG_1.png". String.replace swaps every occurrence, and a path without
                   // ".jpg" is left unchanged.
                   model.imagePath = model.imagePath.replace(".jpg", ".png");
                   return FilterShop.savePng(model.cachedBitmap, model.imagePath);
               } else if (".jpg".equals(extension)) {
                   // The JPG path is used as stored, with no extension rewrite.
                   return FilterShop.saveJpg(model.cachedBitmap, model.imagePath);
               } else {
                   // As on newer APIs, an unknown format writes nothing.
                   return false;
               }
           } else {
               return false;
           }
       }
   }

   /**
    * Runs on the main thread with the value from doInBackground; it is skipped when the task was
    * cancelled.
    */
   @Override
   public void onPostExecute(Boolean result) {
       super.onPostExecute(result);
       // If the model has been collected, nothing is posted, so no ReleaseRunnable runs for this
       // save.
       if (modelRef.get() == null) return;
       ScenesViewModel model = modelRef.get();
       if (model != null) {

           // A Handler with no looper argument binds to the calling thread's looper, which is the
           // main thread here.
           Handler handler = new Handler();
           // After 300 ms, ReleaseRunnable receives this task, whose public dialog and callback
           // fields it can reach, along with the result and the model.
           handler.postDelayed(new ReleaseRunnable(this, result, model), 300);

       }

   }

   /**
    * Runs on the main thread before doInBackground starts.
    */
   @Override
   public void onPreExecute() {
       super.onPreExecute();
       try {
           // Any exception from show is ignored, so the save still runs without a visible dialog.
           progressDialog.show();
       } catch (Exception ignored) {
       }
   }

   /**
    * Called by AsyncTask in place of onPostExecute after a cancel, so the delayed ReleaseRunnable
    * is not posted on this path.
    */
   @Override
   public void onCancelled() {
       super.onCancelled();
       try {
           // Null-checked and wrapped in try, so a missing dialog or a failed dismiss cannot abort
           // cancellation.
           if (progressDialog != null)
               progressDialog.dismiss();
       } catch (Exception ignored) {
       }
   }

   /**
    * AsyncTask's default onCancelled(Result) calls onCancelled(), so the super call already
    * reaches the dismiss above; this one repeats it under the same guards.
    */
   @Override
   public void onCancelled(Boolean aBoolean) {
       super.onCancelled(aBoolean);
       try {
           if (progressDialog != null)
               progressDialog.dismiss();
       } catch (Exception ignored) {
       }
   }

}
