/*
 * Renders the edited clipboard canvas to a PNG in app-private storage and closes the editor, or
 * shows an unlock dialog when the result is still locked. For the photo editor variant, export is
 * unlocked only when one of three preference flags is set. Other variants always unlock. When
 * unlocked, it hides sticker borders and icons, shows a loading view, and renders on a background
 * thread. That thread stores the bitmap in the activity's overlayBitmap and writes it to a file.
 * It then returns to the UI thread to stop the loading view, and either broadcasts
 * "finish_clipboard_view" and finishes, or shows an error toast.
 */
package app.clipboard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ClipboardExportClickListener implements View.OnClickListener {

    public final ClipboardActivity activity;

    public ClipboardExportClickListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For the photo editor variant with none of the three flags set, isCropMode and clipActive
        // keep whatever the activity holds. If either is true, control goes to the unlock dialog
        // branch instead of exporting.
        if (AppVariant.isPhotoEditor(this.activity.getPackageName())) {
            //noinspection ConstantConditions
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)
                    || PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("watch_ad_success", false)) {
                this.activity.isCropMode = false;
                this.activity.clipActive = false;
                // Resetting watch_ad_success means one ad reward unlocks a single export, while
                // the purchase flags stay in place.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("watch_ad_success", false).apply();
            }
        } else {
            this.activity.isCropMode = false;
            this.activity.clipActive = false;
        }

        if (!this.activity.isCropMode && !this.activity.clipActive) {

            // Get crop rect
            this.activity.clipRect = this.activity.imageView.getBitmapRect();
            // A null bitmap rect is treated as having no background image. isTransparentBg is set
            // and the rect falls back to the full screen width and the screen height minus 155 dp.
            // For example, a 1080x2340 px screen at density 3 gives 155 dp = 465 px, so the rect
            // is (0, 0, 1080, 1875).
            if (this.activity.clipRect == null) {
                this.activity.isTransparentBg = true;
                this.activity.clipRect = new RectF(0, 0, (float) BitmapUtils.getScreenWidth(), (float) (BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(155.0f)));
            } else {
                this.activity.isTransparentBg = false;
            }
            this.activity.loadingView.setVisibility(View.VISIBLE);
            this.activity.loadingView.start();
            // Borders and icons are turned off before capture so they do not appear in the
            // rendered bitmap.
            this.activity.stickerView.setShowBorder(false);
            this.activity.stickerView.setShowIcons(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This preference is separate from the activity's isTransparentBg field. When
                    // it is set, only the sticker view is captured, with no crop. Otherwise the
                    // whole canvas container is captured, then cropped to clipRect unless the
                    // field marked the background as transparent.
                    boolean isTransparentBg = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_transparent_bg", false);
                    try {
                        if (isTransparentBg) {
                            Bitmap stickerBitmap = BitmapUtils.viewToBitmap(ClipboardExportClickListener.this.activity.stickerView);
                            activity.overlayBitmap = stickerBitmap;
                        } else {
                            Bitmap canvasBitmap = BitmapUtils.viewToBitmap(ClipboardExportClickListener.this.activity.canvasContainer);
                            if (!ClipboardExportClickListener.this.activity.isTransparentBg) {
                                // The float rect is rounded to whole pixels. For example, left
                                // 12.4 becomes 12 and width 1079.6 becomes 1080.
                                Bitmap newBitmap = BitmapUtils.cropBitmap(canvasBitmap, Math.round(ClipboardExportClickListener.this.activity.clipRect.left),
                                        Math.round(activity.clipRect.top), Math.round(activity.clipRect.width()), Math.round(activity.clipRect.height()), true);
                                activity.overlayBitmap = newBitmap;
                            } else {
                                activity.overlayBitmap = canvasBitmap;
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // The output always goes to the same clipboard.png in the app's files
                    // directory, replacing the previous export. Its absolute path is stored under
                    // "clipboard_result_file_path" for whatever reads the result. A failed capture
                    // leaves overlayBitmap null, so compress throws and the exception is swallowed
                    // here.
                    try {
                        File file = new File(ClipboardExportClickListener.this.activity.getFilesDir(), "clipboard.png");
                        FileOutputStream fos;
                        fos = new FileOutputStream(file);
                        activity.overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("clipboard_result_file_path", file.getAbsolutePath()).apply();
                        fos.flush();
                        fos.close();
                    } catch (Exception ignored) {
                    }

                    // View changes and finishing the activity are posted back to the main thread,
                    // since this code runs on the worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClipboardExportClickListener.this.activity.loadingView.setVisibility(View.GONE);
                            ClipboardExportClickListener.this.activity.loadingView.stop();

                            // Success is decided by overlayBitmap alone.
                            if (ClipboardExportClickListener.this.activity.overlayBitmap != null) {
                                Intent intent = new Intent("finish_clipboard_view");
                                intent.setPackage(activity.getPackageName());
                                activity.sendBroadcast(intent);
                                activity.finish();
                                // A zero enter animation and the clipboard scale-out exit
                                // animation replace the default transition.
                                activity.overridePendingTransition(0, R.anim.clipboard_scale_out);
                            } else {
                                int duration = ToastUtils.duration;
                                ToastUtils.makeText(activity, activity.getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();
            // This runs right after the thread starts, so the flag is saved before the render
            // completes.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("from_homepage_edit", true).apply();
        } else {
            // Get crop rect
            this.activity.clipRect = this.activity.imageView.getBitmapRect();
            // The same full-screen fallback is used here, but isTransparentBg is left unchanged on
            // this path.
            if (this.activity.clipRect == null) {
                this.activity.clipRect = new RectF(0, 0, (float) BitmapUtils.getScreenWidth(), (float) (BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(155.0f)));
            }

            this.activity.stickerView.setShowBorder(false);
            this.activity.stickerView.setShowIcons(false);

            // The locked path captures and crops synchronously on the UI thread and only hands the
            // preview to the unlock dialog. Nothing is written to disk and the editor stays open.
            Bitmap canvasBitmap = BitmapUtils.viewToBitmap(this.activity.canvasContainer);
            Bitmap newBitmap = BitmapUtils.cropBitmap(canvasBitmap, Math.round(this.activity.clipRect.left),
                    Math.round(this.activity.clipRect.top), Math.round(this.activity.clipRect.width()), Math.round(this.activity.clipRect.height()), true);
            AppVariant.showUnlockDialog(activity, newBitmap);
        }
    }
}
