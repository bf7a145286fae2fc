/*
 * Handles the save button. It decides whether saving is unlocked, computes the crop rectangle, and
 * builds an output path, then either saves with remembered options or calls saveImage. The unlock
 * rules match the export handler: the photo editor variant needs one of three preference flags and
 * consumes watch_ad_success, while other variants always unlock. The path is DCIM, then a folder,
 * then "IMG_" plus the text from the activity's dateFormat and ".jpg". The folder is "Camera" when
 * AppConfig.useCameraFolder() holds, otherwise a per-variant name. When locked, a cropped canvas
 * preview goes to the unlock dialog instead.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;

import app.common.util.AppVariant;
import common.util.AppConfig;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import shared.StringUtils;

import java.io.File;

public class ClipboardSaveClickListener implements View.OnClickListener {

    public final ClipboardActivity activity;

    public ClipboardSaveClickListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppVariant.isPhotoEditor(this.activity.getPackageName())) {
            //noinspection ConstantConditions
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)
                    || PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("watch_ad_success", false)) {
                // For the photo editor variant with no flag set, isCropMode and clipActive keep
                // the activity's values. If either is true, the unlock dialog branch runs instead
                // of saving.
                this.activity.isCropMode = false;
                this.activity.clipActive = false;
                // Consuming the ad reward here limits it to one save.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("watch_ad_success", false).apply();
            }
        } else {
            this.activity.isCropMode = false;
            this.activity.clipActive = false;
        }

        if (!this.activity.isCropMode && !this.activity.clipActive) {

            // Get crop rect
            this.activity.clipRect = this.activity.imageView.getBitmapRect();
            // With no bitmap rect, the background is treated as transparent and the rect covers
            // the screen width and the screen height minus 155 dp. At density 2 that is 310 px
            // less than the screen height.
            if (this.activity.clipRect == null) {
                this.activity.isTransparentBg = true;
                this.activity.clipRect = new RectF(0, 0, (float) BitmapUtils.getScreenWidth(), (float) (BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(155.0f)));
            } else {
                this.activity.isTransparentBg = false;
            }

            // Output file path
            if (AppConfig.useCameraFolder()) {
                // Environment.DIRECTORY_DCIM is just the folder name "DCIM", so outputPath is a
                // relative path. For example, with "/" as separator this builds
                // "DCIM/Camera/IMG_", and appendAndBuild then adds the dateFormat text and ".jpg".
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "Camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isOneS20Camera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "one s20 camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isCoolOsCam(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "cool os cam", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isCoolMi(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "cool mi camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isOneS24Camera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "one s24 camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isS24Camera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "s24 camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isSCamera2(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "s camera 2", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isMixCamera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "mix camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isOneHwCamera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "one hw camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isPhotoEditor(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "photo editor", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isS9Camera(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "s9 camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            } else if (AppVariant.isOs14(this.activity.getPackageName())) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.DIRECTORY_DCIM);
                String separator = File.separator;
                StringUtils.appendAll(builder, separator, "os14 camera", separator, "IMG_");
                this.activity.outputPath = StringUtils.appendAndBuild(this.activity.dateFormat, builder, ".jpg");
            }

            // Defaults to true, so saveImage is used until ClipboardResultCallback stores false
            // for this key.
            boolean needShowSaveDialog = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("clipboard_save_dialog_need_show", true);
            // Exceptions and OutOfMemoryError are both swallowed, so a failed save gives no
            // feedback from this handler.
            try {
                if (!needShowSaveDialog) {
                    ClipboardActivity.saveWithDefaultSettings(activity);
                } else {
                    this.activity.saveImage();
                }
            } catch (Exception | OutOfMemoryError ignored) {
            }
        } else {
            // Get crop rect
            this.activity.clipRect = this.activity.imageView.getBitmapRect();
            if (this.activity.clipRect == null) {
                this.activity.clipRect = new RectF(0, 0, (float) BitmapUtils.getScreenWidth(), (float) (BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(155.0f)));
            }

            // As in the export handler, borders and icons are hidden before the canvas is captured
            // for the preview.
            this.activity.stickerView.setShowBorder(false);
            this.activity.stickerView.setShowIcons(false);

            // The capture and crop run synchronously on the UI thread. Only the unlock dialog
            // receives the result; outputPath is not computed on this path.
            Bitmap canvasBitmap = BitmapUtils.viewToBitmap(this.activity.canvasContainer);
            Bitmap newBitmap = BitmapUtils.cropBitmap(canvasBitmap, Math.round(this.activity.clipRect.left),
                    Math.round(this.activity.clipRect.top), Math.round(this.activity.clipRect.width()), Math.round(this.activity.clipRect.height()), true);
            AppVariant.showUnlockDialog(activity, newBitmap);
        }
    }
}
