/*
 * Runs the cut-out editing screen. The picked file is decoded to at most twice half the screen
 * size. It is shown blurred in the zoomable image view as a backdrop and again, sharp, as the
 * first sticker in the sticker view on top. Aspect crops, frame overlays, picked backgrounds,
 * borders and stickers all replace the shared bitmap fields workingBitmap, originalBitmap and
 * displayBitmap, and originalBitmap is the source every crop in applyCropRatio starts from.
 * Results from other screens arrive through onActivityResult and through preference keys that
 * onResume reads and clears. exportImage captures the canvas container and SaveImageTask writes it
 * at the size and format held in editor, while static fields such as activeInstance and
 * cropPending carry state between instances and are set or cleared in onCreate and onDestroy.
 */
package com.bramerel.clipboard;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import com.base.common.loading.RotateLoading;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.base.common.save.SaveOptions;
import app.base.common.save.SaveDialog;
import app.base.common.save.SaveSize;
import app.common.util.toast.ToastUtils;
import app.base.common.util.ImageSaver;
import app.clipboard.ui.ClipboardResultCallback;

import shared.StringUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import android.app.Dialog;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import app.sticker.icon.DrawableSticker;
import app.clipboard.ui.BitmapLoaderTask;
import app.clipboard.ui.BorderBitmapLoader;
import app.clipboard.ui.StickerDrawable;
import common.util.AppConfig;
import app.base.common.save.ImageSaveListener;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import androidx.core.content.ContextCompat;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import common.util.ActivityUtils;
import app.sticker.icon.CropEvent;
import app.sticker.icon.DeleteEvent;
import app.sticker.icon.FlipEvent;
import app.sticker.icon.StickerIcon;
import app.sticker.icon.ScaleEvent;
import app.clipboard.ui.BackPressClickListener;
import app.clipboard.ui.BgModeClickListener;
import app.clipboard.ui.BorderModeClickListener;
import app.clipboard.ui.ClipboardConfirmListener;
import app.clipboard.ui.ClipboardDismissClickListener;
import app.clipboard.ui.ClipboardExportClickListener;
import app.clipboard.ui.ClipboardSaveClickListener;
import app.clipboard.ui.ClipboardSeekBarListener;
import app.clipboard.ui.ClipboardTouchListener;
import app.clipboard.ui.ColorPickClickListener;
import app.clipboard.ui.CutOutClickListener;
import app.clipboard.ui.EditPanelClickListener;
import app.clipboard.ui.FrameModeClickListener;
import app.clipboard.ui.HidePanelsClickListener;
import app.clipboard.ui.LayerClickListener;
import app.clipboard.ui.MoveUpClickListener;
import app.clipboard.ui.ResetStateClickListener;
import app.clipboard.ui.ScaleClickListener;
import app.clipboard.ui.ShapeClickListener;
import app.clipboard.ui.StickerEventListener;
import app.clipboard.ui.StickerLowerListener;
import app.clipboard.ui.StickerOption0Listener;
import app.clipboard.ui.StickerOption1Listener;
import app.clipboard.ui.StickerOption2Listener;
import app.clipboard.ui.StickerOption3Listener;
import app.clipboard.ui.StickerOption4Listener;
import app.clipboard.ui.StickerOption5Listener;
import app.clipboard.ui.StickerOption6Listener;
import app.common.core.utils.FileUtils;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import app.clipboard.ui.ShareResultRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Arrays;
import java.util.List;
import java.util.Date;

/**
 * 剪影抠图 - 主页的编辑剪影编辑界面
 */
public class ClipboardActivity extends AppCompatActivity{
    /**
     * Decode task started in onCreate for the file_path extra; a running one is cancelled before a
     * new task is assigned to this field.
     */
    public ImageLoadTask loadTask;
    public ClipboardColorView colorView;
    public boolean isMixMenuOpen = false;
    public boolean isColorPickerOpen = false;
    //clipboard: mix layout
    public HorizontalScrollView stickerMixLayout;
    /**
     * Blend-mode buttons; onCreate gives each its own option listener, numbered 0 to 6 in the
     * order normal, lighten, darken, add, multiply, overlay, screen.
     */
    public FrameLayout mixNormalLayout;
    public FrameLayout mixScreenLayout;
    public FrameLayout mixMultiplyLayout;
    public FrameLayout mixAddLayout;
    public FrameLayout mixLightenLayout;
    public FrameLayout mixDarkenLayout;
    public FrameLayout mixOverlayLayout;

    /**
     * Timestamp pattern for saved file names, which SaveImageTask builds as IMG_ plus this pattern
     * plus the extension and reaches through getDateFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Holds the scaled result that SaveImageTask writes; it is set through setPreviewBitmap and
     * read back through getPreviewBitmap within the same task.
     */
    public Bitmap backgroundBitmap;
    /**
     * Destination handed to the save dialog; from Android 10 SaveImageTask overwrites it with the
     * DCIM path of the new file, and before that it writes straight to this path.
     */
    public String outputPath;
    /**
     * Path from the file_path intent extra; onPostExecute reads its rotation from here and the
     * transparent-background save sizes are computed from it.
     */
    public String imagePath;
    /**
     * Sharp bitmap shown by the main sticker; crops, scale results and setSourceBitmap replace it,
     * and onDestroy recycles it unless cropPending is set.
     */
    public Bitmap workingBitmap;
    /**
     * Blurred backdrop shown in the image view; every rebuild derives it from the current working
     * or cropped bitmap, and getEditedCopy copies it.
     */
    public Bitmap displayBitmap;

    /**
     * Area of the canvas snapshot that exportImage keeps and the size basis for the default save
     * sizes, so it must be non-null before either of those runs.
     */
    public RectF clipRect;
    /**
     * When true, SaveImageTask keeps the captured bitmap at its own size instead of scaling it to
     * the chosen save size.
     */
    public boolean pendingFlag;
    /**
     * Spinner shown while ImageLoadTask decodes or SaveImageTask writes.
     */
    public RotateLoading loadingView;
    // Kích thước thật của ảnh trên ổ cứng
    public int imageWidth;
    public int imageHeight;
    /**
     * These must be set before ImageLoadTask runs. If they are zero, both limits are zero, so any
     * bitmap takes the resize path with a zero target size, the scaling throws, and the task
     * returns null.
     */
    public int boundWidth;
    public int boundHeight;

    /**
     * exportImage cancels any task still held here before assigning and starting a new one.
     */
    public SaveImageTask saveTask;
    /**
     * Source for every crop in applyCropRatio; it is set to a mutable copy after loading, after a
     * background scale result and in hideBgFragment, and onDestroy recycles it unless cropPending
     * is set.
     */
    public Bitmap originalBitmap;
    /**
     * Recycled in onDestroy only on the cropPending path.
     */
    public Bitmap overlayBitmap;
    /**
     * Save choices from the dialog; it must be set before exportImage starts SaveImageTask, which
     * returns false when this or its size is null.
     */
    public SaveOptions editor;
    /**
     * Handles the three actions registered in onCreate: finishing this screen, and showing or
     * hiding the rotation angle label.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("receiver_finish")) {
                    // Finishing from a broadcast uses the activity_out exit animation rather than
                    // the clipboard animations used by the back-key and exit-dialog paths.
                    ClipboardActivity.this.finish();
                    ClipboardActivity.this.overridePendingTransition(0, R.anim.activity_out);
                } else if (intent.getAction().equals("show_rotate_value")) {
                    // The angle comes as an int extra named value; when the extra is missing the
                    // label reads 0°.
                    int valueAngleRotate = intent.getIntExtra("value", 0);
                    if (rotateText != null) {
                        rotateText.setVisibility(View.VISIBLE);
                        rotateText.setText(valueAngleRotate + "°");
                    }
                } else if (intent.getAction().equals("hide_rotate_value")) {
                    if (rotateText != null) {
                        rotateText.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Color picker panel; while it is visible the back key clicks its cancel button instead of
     * leaving the screen.
     */
    public RelativeLayout pickColorLayout;
    /**
     * Resets all seven blend-mode labels to white; a null label throws before the later ones are
     * tinted, and the swallowed exception leaves those labels with their old color.
     */
    public final void tintTextWhite() {
        try {
            colorLabel1.setTextColor(Color.WHITE);
            colorLabel2.setTextColor(Color.WHITE);
            colorLabel3.setTextColor(Color.WHITE);
            colorLabel4.setTextColor(Color.WHITE);
            colorLabel5.setTextColor(Color.WHITE);
            colorLabel6.setTextColor(Color.WHITE);
            colorLabel7.setTextColor(Color.WHITE);
        } catch (Exception ignore) { }
    }
    /**
     * onKeyDown clears these four panel flags after every handled back press; borderMenuClosing is
     * true only while the key handler clicks the border menu's back button.
     */
    public boolean isBgShown;
    public boolean bgActive;
    public boolean frameActive;
    public boolean borderMenuClosing;

    /**
     * Replaces workingBitmap with a mutable copy of the source, then rebuilds the backdrop: an
     * unblurred copy when the transparent-background preference is on, otherwise a blur with
     * radius seekbar progress / 4, so progress 20 gives radius 5. The sticker layer is re-fitted
     * afterwards. Any exception or out-of-memory only shows the error toast, and since
     * workingBitmap is assigned first it may already hold the new copy when a later step fails.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        try {
            workingBitmap = Bitmap.createBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), true));
            if (getDefaultSharedPreferences(this).getBoolean("is_select_transparent_bg", false)) {
                displayBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                imageView.setImageBitmap(displayBitmap);
            } else {
                int blurRadius = opacitySeekBar.getProgress() / 4;
                displayBitmap = blurBitmap(sourceBitmap, blurRadius);
                imageView.setImageBitmap(displayBitmap);
            }
            adjustStickerSize();
        } catch(Exception | OutOfMemoryError e){
            ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set to the running activity in onCreate and cleared in onDestroy, so other code can reach
     * the live screen; it is null between instances.
     */
    public static ClipboardActivity activeInstance = null;
    /**
     * Tells onResume that a scale result belongs to the current sticker rather than to the
     * background; onResume clears it whether or not a result was found.
     */
    public static boolean hasPendingSave = false;
    /**
     * When set, onCreate skips decoding file_path and shows the done button instead of save, back
     * leaves without the exit dialog, and onDestroy clears the flag without recycling the working
     * bitmaps.
     */
    public static boolean cropPending = false;
    /**
     * Bitmap prepared before onCreate; when non-null, onCreate builds the backdrop and main
     * sticker from it directly, and onDestroy drops the reference on the cropPending path.
     */
    public static Bitmap cachedBitmap = null;
    public static int cachedSize = 0;
    public static int savedScalePosition;
    public static boolean cachedFlag = false;
    public static Bitmap backupBitmap = null;
    public StickerView stickerView;
    // ImageView for displaying the image
    public ImageViewTouch imageView;
    /**
     * Backdrop blur strength; every rebuild uses progress / 4 as the radius, and each load path
     * sets progress 20, matching the initial radius 5.
     */
    public SeekBar opacitySeekBar;
    /**
     * Panel fragments created once in onCreate with a back reference to this activity; onKeyDown
     * clicks their back buttons when their container is visible.
     */
    public ClipboardScaleFragment scaleFragment;
    public ClipboardBgFragment bgFragment;
    public ClipboardBorderFragment borderFragment;
    public ClipboardFrameFragment frameFragment;
    /**
     * Draws frame overlay pieces over the image; its clip rect is reset to the image view's bitmap
     * rect after every load, crop and frame choice.
     */
    public ClipboardFrameView frameView;
    /**
     * Angle label shown and hidden by the rotation broadcasts in actionReceiver.
     */
    public TextView rotateText;
    /**
     * Icons 1 to 4 belong to the border, shape, cutout and mix menu buttons and 5 to 6 to the
     * sticker up and down buttons; tintIconsWhite resets all six.
     */
    public ImageView iconImageView1;
    public ImageView iconImageView2;
    public ImageView iconImageView3;
    public ImageView iconImageView4;
    public ImageView iconImageView5;
    public ImageView iconImageView6;
    public TextView labelTextView1;
    public TextView labelTextView2;
    public TextView labelTextView3;
    public TextView labelTextView4;
    public TextView labelTextView5;
    public TextView labelTextView6;
    /**
     * Labels of the seven blend buttons, in the order normal, lighten, darken, add, multiply,
     * overlay, screen.
     */
    public TextView colorLabel1;
    public TextView colorLabel2;
    public TextView colorLabel3;
    public TextView colorLabel4;
    public TextView colorLabel5;
    public TextView colorLabel6;
    public TextView colorLabel7;

    // -------------------------------------------------------
    // File I/O helpers
    // -------------------------------------------------------

    /** Load a bitmap from a file path, downsampled by a power of two toward the given size. */
    public static Bitmap decodeScaledBitmap(Context ctx, String path, int maxW, int maxH) {
        // Both paths decode twice: first with inJustDecodeBounds to read only the size, then for
        // real with the sample size computeSampleSize picks from it. A 4000x3000 file with limits
        // 540x1170 gets sample size 2 and decodes to 2000x1500. Any exception returns null;
        // out-of-memory is caught only around the final decodes.
        BitmapFactory.Options opts;
        try {
            // Before Q the file is read directly by path. From Q on it is read through the content
            // resolver using the Uri from AppVariant.getFileUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = computeSampleSize(opts, maxW, maxH);
                opts.inJustDecodeBounds = false;
            } else {
                ParcelFileDescriptor pfd = null;
                BitmapFactory.Options info = new BitmapFactory.Options();
                info.inJustDecodeBounds = true;
                try {
                    // The descriptor is opened and closed once per pass. A failure while reading
                    // bounds is ignored and leaves the size fields at zero or below, which makes
                    // computeSampleSize return 1 for positive limits, so the second pass still
                    // runs.
                    pfd = ctx.getApplicationContext().getContentResolver().openFileDescriptor(
                            AppVariant.getFileUri(ctx, path), "r");
                    if (pfd != null && pfd.getFileDescriptor() != null) {
                        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, info);
                    }
                } catch (Exception ignore) {} finally {
                    if (pfd != null) {
                        try { pfd.close(); } catch (Exception ignore2) {}
                        pfd = null;
                    }
                }
                info.inSampleSize = computeSampleSize(info, maxW, maxH);
                info.inJustDecodeBounds = false;
                Bitmap result = null;
                try {
                    pfd = ctx.getApplicationContext().getContentResolver().openFileDescriptor(
                            AppVariant.getFileUri(ctx, path), "r");
                    if (pfd != null && pfd.getFileDescriptor() != null) {
                        result = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, info);
                    }
                    // A null descriptor leaves result null, so the method returns null without
                    // throwing.
                    return result;
                } catch (Exception | OutOfMemoryError ignore) {
                    return null;
                } finally {
                    if (pfd != null) {
                        try { pfd.close(); } catch (Exception e2) {}
                    }
                }
            }
        } catch (Exception outer) {
            return null;
        }
        try {
            // Reached only below Android 10; opts already carries the sample size from the bounds
            // pass.
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /** Save a bitmap as JPEG (quality 100). Returns true on success. */
    public static boolean saveJpeg(Bitmap bmp, String path) {
        if (bmp == null || bmp.isRecycled()) return false;
        File f = new File(path);
        if (f.exists()) f.delete();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Success is reported once flush and close finish without an exception; the boolean
            // that compress returns is not part of the result.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Save a bitmap as PNG (quality 100). Returns true on success. */
    public static boolean savePng(Bitmap bmp, String path) {
        if (bmp == null || bmp.isRecycled()) return false;
        File f = new File(path);
        if (f.exists()) f.delete();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so compress ignores the quality value here; success and failure are
            // reported as in saveJpeg.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // -------------------------------------------------------
    // Activity actions
    // -------------------------------------------------------

    /** Open the clipboard editor activity. */
    public static void openClipboard(Activity srcActivity, String srcPath) {
        // TextUtils.isEmpty is also true for null, so a missing path only shows the no-choice
        // toast and starts nothing.
        if (TextUtils.isEmpty(srcPath)) {
            try {
                ToastUtils.makeText(srcActivity, srcActivity.getResources().getText(R.string.no_choose), Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {}
        } else {
            Intent intent = new Intent(srcActivity, ClipboardActivity.class);
            // The action is the literal text null and onCreate never reads it; the path travels as
            // the file_path extra that onCreate copies into imagePath.
            intent.setAction("null");
            intent.putExtra("file_path", srcPath);
            srcActivity.startActivity(intent);
            // The enter animation is applied on the calling activity right after this screen is
            // started, with no exit animation for the caller.
            srcActivity.overridePendingTransition(R.anim.clipboard_in, 0);
        }
    }

    // -------------------------------------------------------
    // Save with preference-based defaults
    // -------------------------------------------------------

    public static boolean getPendingFlag(ClipboardActivity host) {
        return host.pendingFlag;
    }

    /** Save the current result using the saved quality/format preferences. */
    public static void saveWithDefaultSettings(ClipboardActivity host) {
        // Reads the quality and format that saveImage stores when the dialog is told not to show
        // again; missing keys fall back to Original and .jpg.
        SharedPreferences prefs = getDefaultSharedPreferences(host.getApplicationContext());
        String savedQuality = prefs.getString("clipboard_save_quality_without_show_save_dialog", "Original");
        String savedFormat = getDefaultSharedPreferences(host.getApplicationContext())
                .getString("clipboard_save_format_without_show_save_dialog", ".jpg");
        
        // If either stored value is null, the interactive dialog from saveImage is used instead.
        if (savedQuality == null || savedFormat == null) {
            host.saveImage();
            return;
        }
        
        // Apply the saved defaults directly
        ArrayList<SaveSize> sizes;
        try {
            // The size list follows the transparent-background preference: sizes from the image
            // file and its real size when on, otherwise defaults from the clip rect. The catch
            // repeats the same calls once, so a second failure propagates to the caller.
            if (getDefaultSharedPreferences(host).getBoolean("is_select_transparent_bg", false)) {
                sizes = ImageSaver.getSizes(host, host.getResources(), host.imagePath, host.imageWidth, host.imageHeight);
            } else {
                sizes = ImageSaver.getDefaultSizes(host.getResources(), (int) host.clipRect.width(), (int) host.clipRect.height());
            }
        } catch (Exception ignored) {
            if (getDefaultSharedPreferences(host).getBoolean("is_select_transparent_bg", false)) {
                sizes = ImageSaver.getSizes(host, host.getResources(), host.imagePath, host.imageWidth, host.imageHeight);
            } else {
                sizes = ImageSaver.getDefaultSizes(host.getResources(), (int) host.clipRect.width(), (int) host.clipRect.height());
            }
        }
        // The dialog is built with the stored choices but show is never called; clicking its save
        // button, or calling save when the button is null, runs the save at once and reports
        // through ClipboardResultCallback.
        SaveDialog autoDialog = new SaveDialog(host, savedQuality, savedFormat,
                host.outputPath, sizes, new ClipboardResultCallback(host));
        if (autoDialog.saveButton != null) {
            autoDialog.saveButton.performClick();
        } else {
            autoDialog.save();
        }
    }

    // -------------------------------------------------------
    // UI helpers
    // -------------------------------------------------------

    /** Set all toolbar icons and labels to white color. */
    public static void tintIconsWhite(ClipboardActivity host) {
        // A null host throws here, outside the try; a null view inside the try stops tinting at
        // that view and the exception is swallowed.
        Objects.requireNonNull(host);
        try {
            host.iconImageView1.setColorFilter(Color.WHITE);
            host.iconImageView2.setColorFilter(Color.WHITE);
            host.iconImageView3.setColorFilter(Color.WHITE);
            host.iconImageView4.setColorFilter(Color.WHITE);
            host.iconImageView5.setColorFilter(Color.WHITE);
            host.iconImageView6.setColorFilter(Color.WHITE);
            host.labelTextView1.setTextColor(host.getResources().getColor(R.color.white_text_color));
            host.labelTextView2.setTextColor(host.getResources().getColor(R.color.white_text_color));
            host.labelTextView3.setTextColor(host.getResources().getColor(R.color.white_text_color));
            host.labelTextView4.setTextColor(host.getResources().getColor(R.color.white_text_color));
            host.labelTextView5.setTextColor(host.getResources().getColor(R.color.white_text_color));
            host.labelTextView6.setTextColor(host.getResources().getColor(R.color.white_text_color));
        } catch (Exception ignore) {}
    }

    // -------------------------------------------------------
    // Helper / compute helpers
    // -------------------------------------------------------

    /** Compute a power-of-two sample size for BitmapFactory.Options from the requested dimensions. */
    public static int computeSampleSize(BitmapFactory.Options opts, int maxW, int maxH) {
        // Returns 1 unless the image exceeds the limits in at least one dimension. Otherwise scale
        // doubles while both halved sides divided by it stay at or above the limits, so the result
        // is the largest power of two that keeps both decoded sides at least the requested size.
        // For 4000x3000 with limits 540x1170 the halves are 2000 and 1500: scale 1 passes and
        // becomes 2, then 1500 / 2 = 750 is below 1170, so it returns 2.
        int h = opts.outHeight;
        int w = opts.outWidth;
        int scale = 1;
        if (h > maxH || w > maxW) {
            int halfH = h / 2;
            int halfW = w / 2;
            while (halfH / scale >= maxH && halfW / scale >= maxW) {
                scale *= 2;
            }
        }
        return scale;
    }

    /**
     * Real image size measured by ImageLoadTask; SaveImageTask falls back to these when the chosen
     * save size has a zero dimension.
     */
    public static int getTargetWidth(ClipboardActivity host) {
        return host.imageWidth;
    }

    /**
     * Height counterpart of getTargetWidth, used in the same zero-size fallback.
     */
    public static int getTargetHeight(ClipboardActivity host) {
        return host.imageHeight;
    }

    /**
     * The save options last stored in editor; null until a save choice has been made.
     */
    public static SaveOptions getImageHelper(ClipboardActivity host) {
        return host.editor;
    }

    public static String getOutputPath(ClipboardActivity host) {
        return host.outputPath;
    }

    /**
     * Returns the path it stores, so a caller can assign and use it in one expression.
     */
    public static String setOutputPath(ClipboardActivity host, String path) {
        host.outputPath = path;
        return path;
    }

    public static Bitmap getPreviewBitmap(ClipboardActivity host) {
        return host.backgroundBitmap;
    }

    public static Bitmap setPreviewBitmap(ClipboardActivity host, Bitmap bmp) {
        host.backgroundBitmap = bmp;
        return bmp;
    }

    public static SimpleDateFormat getDateFormat(ClipboardActivity host) {
        return host.dateFormat;
    }


    public LinearLayout toolbarLayout;

    // Crops the original bitmap to the given aspect ratio (-1 keeps the whole image);
    // when a crop fails, it is retried with a larger margin.
    public void applyCropRatio(float ratio) {

        // Ratios are matched by exact float equality, so callers must pass these exact values: -1,
        // 1, 0.8f, 4f/3f (which is 1.3333334f), 2, 2f/3f, 2.66f, 16f/9f, 9f/16f, 0.75f and 1.5f.
        // Any other value changes no bitmap and only re-fits the sticker at the end. Every branch
        // crops originalBitmap, not workingBitmap, so picking a new ratio never compounds an
        // earlier crop.
        if (ratio == -1) {
            try {
                // Keeping the whole image still rebuilds the working and blurred bitmaps from
                // originalBitmap, which undoes any earlier crop.
                Bitmap bitmap = Bitmap.createBitmap(originalBitmap);
                workingBitmap = Bitmap.createBitmap(bitmap);
                // Every branch blurs with radius seekbar progress / 4, so at the initial progress
                // 20 the backdrop gets radius 5, the same as on first load.
                displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                imageView.setImageBitmap(displayBitmap);
                // Each branch then gives the frame view the image view's new bitmap rect and
                // redraws it, so frame overlays follow the cropped shape.
                frameView.setClipRectF(imageView.getBitmapRect());
                frameView.invalidate();

            } catch (Exception | OutOfMemoryError e) {

            }
        }

        // A square of the shorter side, centered along the longer one: 4000x3000 gives d = 500 and
        // a 3000x3000 crop starting at x 500.
        if (ratio == 1) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            try {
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

        // A landscape image keeps its full height and takes a 4:5 width from the middle: 4000x3000
        // gives w = round(3000 * 4 / 5) = 2400 and d = 800.
        if (ratio == 0.8f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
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
                    // bottom. The width comes from widthForHeight with the 4 and 5 pair; when
                    // that is wider than the image, the full width is kept and h follows it. Images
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
                    if (w > imageW) {
                        w = imageW;
                        h = StringUtils.heightForWidth(imageW, 4f, 5f);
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
                    // The first retry uses margins of 200dp for very tall images and 150dp
                    // otherwise, and recomputes w from the new height.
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

                        // The last retry uses 250dp or 200dp; if it also fails, the bitmaps stay
                        // as they were and only the sticker re-fit at the end runs.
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
                    // target shape, h would come out above imageH; the full height is then kept
                    // and w follows it.
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,4f,3f);
                    if (h > imageH) {
                        h = imageH;
                        w = StringUtils.widthForHeight(imageH, 4f, 3f);
                    }
                    int dx = (imageW - w) / 2;
                    int dy = (imageH - h) / 2;
                    Bitmap bitmap = BitmapUtils.cropBitmap(originalBitmap, dx, dy, w, h);
                    workingBitmap =  Bitmap.createBitmap(bitmap);
                    displayBitmap = blurBitmap(bitmap, (int) (opacitySeekBar.getProgress() / 4));
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());
                    frameView.invalidate();
                } catch (Exception | OutOfMemoryError e) {
                    // The retries for a landscape image shrink the width by 100dp and then by
                    // 150dp, with h again from heightForWidth; after a third failure nothing is
                    // changed.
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
                // A portrait image keeps its full width; the height comes from heightForWidth on
                // that width, the crop is centered vertically, and there is no retry on failure.
                try {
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

        // The 2:1 choice follows the same landscape and portrait steps as 4:3, with the 2 and 1
        // pair.
        if (ratio == 2) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,2f,1f);
                    if (h > imageH) {
                        h = imageH;
                        w = StringUtils.widthForHeight(imageH, 2f, 1f);
                    }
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

        if (ratio == (2f/3f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // A landscape image keeps its full height and takes a 2:3 width from the
                    // middle: 4000x3000 gives w = 2000 and d = 1000.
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
                // Portrait images follow the 4:5 steps with the 2 and 3 pair: the same 2.05 height
                // threshold and the same three margin attempts.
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

        // 2.66f is matched exactly; the steps follow the 2:1 case, with 2.66 as the width factor.
        if (ratio == 2.66f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,2.66f,1f);
                    if (h > imageH) {
                        h = imageH;
                        w = StringUtils.widthForHeight(imageH, 2.66f, 1f);
                    }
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

        // 16:9 follows the same landscape and portrait steps as 2:1, with the 16 and 9 pair.
        if (ratio == (16f/9f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,16f,9f);
                    if (h > imageH) {
                        h = imageH;
                        w = StringUtils.widthForHeight(imageH, 16f, 9f);
                    }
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

        if (ratio == (9f/16f)) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // A landscape image keeps its full height: 4000x3000 gives w = round(3000 * 9
                    // / 16) = round(1687.5) = 1688 and d = (4000 - 1688) / 2 = 1156.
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
                // Portrait images follow the 4:5 margin steps with the 9 and 16 pair.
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

        if (ratio == 0.75f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {
                try {
                    // 0.75 is 3:4; a landscape 4000x3000 image gives w = 2250 and d = 875.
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

        // 1.5 is 3:2, handled like 4:3 with the 3 and 2 pair: a landscape image loses 20dp of
        // width, is clamped to full height, and retries at 100dp and 150dp.
        if (ratio == 1.5f) {
            int imageW = originalBitmap.getWidth();
            int imageH = originalBitmap.getHeight();
            if (imageW >= imageH) {

                try {
                    int w = imageW - DensityUtils.dpToPx(20);
                    int h = StringUtils.heightForWidth(w,3,2f);
                    if (h > imageH) {
                        h = imageH;
                        w = StringUtils.widthForHeight(imageH, 3, 2f);
                    }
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

        // Runs after every call, whether or not a branch matched or any crop succeeded.
        adjustStickerSize();

    }


	// update single sticker
	public void updateCurrentSticker(final int borderSize, final int cornerSize, final boolean isSolidColor, final int color, final Bitmap mirrorBitmap) {
		try {
			// The current sticker must be a DrawableSticker holding a StickerDrawable; any other
			// type fails the cast, the exception is swallowed and nothing changes. With no current
			// sticker it returns at once.
			DrawableSticker stickerItem = (DrawableSticker) stickerView.getCurrentSticker();
			if(stickerItem == null) {
				return;
			}
			StickerDrawable oldDrawable = (StickerDrawable) stickerItem.getDrawable();
			if(oldDrawable != null) {
				// The style is written onto the existing drawable, so its bitmap and original
				// bitmap carry over; passing a null mirrorBitmap sets the pattern field to null.
				oldDrawable.borderWidth = borderSize;
				oldDrawable.cornerRadius = cornerSize;
				oldDrawable.useSolidColor = isSolidColor;
				oldDrawable.borderColor = color;
				oldDrawable.patternBitmap = mirrorBitmap;

				oldDrawable.invalidateSelf();
				// The new sticker wraps the same drawable object, so the swapped-in sticker keeps
				// the updated style fields.
				DrawableSticker newSticker = new DrawableSticker(oldDrawable);
				stickerView.replace(newSticker, true);
			}
		} catch(final Exception e) {
		}
	}

	// Match the sticker layer to the displayed bitmap bounds.
	public void adjustStickerSize() {
		// The resize is posted on the decor view with a 400 ms delay, so the bitmap rect is read
		// after the image view has had time to lay out the bitmap just set. The sticker view is
		// then sized to that rect's width and height. A null rect leaves it unchanged, and its
		// layout params must be FrameLayout params or the cast throws inside the posted task.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				RectF bitmapRect = imageView.getBitmapRect();
				if (bitmapRect != null) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)stickerView.getLayoutParams();
					params.width = (int)bitmapRect.width();
					params.height = (int)bitmapRect.height();
					stickerView.setLayoutParams(params);
				}
			}
		}, 400);
	}

	// Ask before leaving without saving.
	public void showExitDialog() {
		// Cancel only dismisses; exit dismisses, finishes with the clipboard exit animation and
		// stores from_homepage_clipboard = true in the default preferences.
		View view = View.inflate(this, com.s.camera.v2.R.layout.dialog_exit, null);
		TextView messageText = (TextView) view.findViewById(com.s.camera.v2.R.id.exit_msg);
		TextView cancelText = (TextView) view.findViewById(com.s.camera.v2.R.id.cancel);
		TextView exitText = (TextView) view.findViewById(com.s.camera.v2.R.id.exit);
		messageText.setText(com.s.camera.v2.R.string.exit_or_save);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The platform title divider is looked up by its resource name and its color cleared when
		// that view exists; otherwise this step is skipped.
		View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(0);
		}
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		exitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ClipboardActivity.this.finish();
				ClipboardActivity.this.overridePendingTransition(0, com.s.camera.v2.R.anim.clipboard_out);
				PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).edit().putBoolean("from_homepage_clipboard", true).apply();
			}
		});
		try {
			// Window width, height and gravity are applied after show, with the width fixed at
			// 305dp; any failure in show or after it is swallowed.
			dialog.show();
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = Math.round(DensityUtils.dpToPx(305.0F));
			attributes.height = -2;
			attributes.gravity = 16;
			// Back dismisses the dialog, but a touch outside it does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setAttributes(attributes);
		} catch(Exception e) {
		}
	}

	// Save dialogBox
	public final void saveImage() {
		// The size list is chosen the same way as in saveWithDefaultSettings, but here the dialog
		// starts with Original and .png and is shown to the user.
		ArrayList<SaveSize> sizes = null;

		try {
			if(PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).getBoolean("is_select_transparent_bg", false)) {
				sizes = ImageSaver.getSizes(ClipboardActivity.this, getResources(), imagePath, imageWidth, imageHeight);
			} else {
				sizes = ImageSaver.getDefaultSizes(getResources(), (int)clipRect.width(), (int)clipRect.height());
			}
		} catch(Exception e2) {
			if(PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).getBoolean("is_select_transparent_bg", false)) {
				sizes = ImageSaver.getSizes(ClipboardActivity.this, getResources(), imagePath, imageWidth, imageHeight);
			} else {
				sizes = ImageSaver.getDefaultSizes(getResources(), (int)clipRect.width(), (int)clipRect.height());
			}
		}
		SaveDialog saveDialog = new SaveDialog(ClipboardActivity.this, "Original", ".png", outputPath, sizes, new ImageSaveListener() {
			@Override
			public void onError() {
				try {
					ToastUtils.makeText(ClipboardActivity.this, com.s.camera.v2.R.string.error, 0).show();
				} catch(Exception e) {
				}
			}

			@Override
			public void onSave(SaveOptions saveOptions, boolean showDialog) {
				// When showDialog is false, the chosen quality and format are stored under the
				// keys saveWithDefaultSettings reads, together with a flag that the dialog need
				// not show again.
				if(!showDialog) {
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("clipboard_save_dialog_need_show", false).apply();

					String quality = ImageSaver.getQuality(saveOptions);
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("clipboard_save_quality_without_show_save_dialog", quality).apply();

					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("clipboard_save_format_without_show_save_dialog", saveOptions.format).apply();
				}
				// editor must be assigned before exportImage, because the save task it starts
				// reads the size and format from it.
				editor = saveOptions;
				exportImage();
			}
		});
		saveDialog.show();
	}

	//overriding result from intent.
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 18 adds the picked image as a new sticker. The path is resolved from the
		// returned Uri, the bitmap is loaded on a plain thread, and the sticker is built on the UI
		// thread with border width 50, no corner radius and a white solid border. The selection
		// border and icons are hidden after adding, and a null path does nothing.
		if(requestCode == 18 && resultCode == RESULT_OK) {
			Uri data = intent.getData();
			final String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			if(path != null) {
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap bitmap = AppConfig.loadBitmap(ClipboardActivity.this, path);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										StickerDrawable scrapDrawable = new StickerDrawable();
										scrapDrawable.setBitmap(bitmap);
										scrapDrawable.originalBitmap = bitmap;
										scrapDrawable.borderWidth = 50;
										scrapDrawable.cornerRadius = 0;
										scrapDrawable.borderColor = Color.WHITE;
										scrapDrawable.useSolidColor = true;
										DrawableSticker newSticker = new DrawableSticker(scrapDrawable);
										stickerView.addSticker(newSticker, 1);

										stickerView.setShowBorder(false);
										stickerView.setShowIcons(false);
									} catch(Exception e) {
									} catch(OutOfMemoryError e2) {
									}
								}
							});
						}
					}).start();
				} catch(Exception e) {
				} catch(OutOfMemoryError e2) {
				}
			}
		} else if (requestCode == 19 && resultCode == RESULT_OK) {
			// Request 19 sets a custom background. Every background adapter's selection is cleared
			// first so none shows as chosen, then BitmapLoaderTask loads the file on a new thread
			// and the fragment is marked as using a custom background. It runs only while
			// bgFragment exists and the path resolves.
			Uri data = intent.getData();
			String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			ClipboardBgFragment fragment = bgFragment;
			if (fragment != null && path != null) {
				// Clear current selections, then load the picked image as background.
				try {
					ClipboardBgTypeOneAdapter typeOneAdapter = fragment.typeOneAdapter;
					if (typeOneAdapter != null) {
						typeOneAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter colorAdapter = fragment.colorAdapter;
					if (colorAdapter != null) {
						colorAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter gradientAdapter = fragment.gradientAdapter;
					if (gradientAdapter != null) {
						gradientAdapter.clearSelection();
					}
					ClipboardBaseBackgroundAdapter textureAdapter = fragment.textureAdapter;
					if (textureAdapter != null) {
						textureAdapter.clearSelection();
					}
					new Thread(new BitmapLoaderTask(fragment, path)).start();
					fragment.isCustomBackground = true;
				} catch (Exception e) {

				} catch (OutOfMemoryError e2) {

				}
			}
		} else if (requestCode == 20 && resultCode == RESULT_OK) {
			// Request 20 does the same for the border fragment with BorderBitmapLoader; unlike
			// request 19, no custom flag is set.
			Uri data = intent.getData();
			String path = AppVariant.getRealPath(ClipboardActivity.this, data);
			ClipboardBorderFragment fragment = borderFragment;
			if (fragment != null && path != null) {
				// Clear current selections, then load the picked image as border background.
				try {
					ClipboardBorderBgTypeOneAdapter typeOneAdapter = fragment.typeOneAdapter;
					if (typeOneAdapter != null) {
						typeOneAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter colorAdapter = fragment.colorAdapter;
					if (colorAdapter != null) {
						colorAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter gradientAdapter = fragment.gradientAdapter;
					if (gradientAdapter != null) {
						gradientAdapter.clearSelection();
					}
					ClipboardBorderBaseBackgroundAdapter textureAdapter = fragment.textureAdapter;
					if (textureAdapter != null) {
						textureAdapter.clearSelection();
					}
					new Thread(new BorderBitmapLoader(fragment, path)).start();
				} catch (Exception e) {

				} catch (OutOfMemoryError e2) {

				}
			}
		}
	}
    /**
     * When true, exportImage saves the whole canvas snapshot without cropping it to clipRect.
     */
    public boolean isTransparentBg;

    public LinearLayout bottomLayout2, bottomLayout5;
    public LinearLayout bgButton, borderButton;
    public ImageView addIcon, scaleIcon, bgIcon, borderIcon, frameIcon;
    public TextView addText, scaleText, bgText, borderText, frameText;
    public FrameLayout canvasContainer;

    /**
     * Panel containers; onKeyDown closes whichever is visible, checking scale, background, border
     * and then adContainer, which holds the frame fragment's panel.
     */
    public FrameLayout scaleContainer, bgContainer, borderContainer, adContainer;
    public TextView saveButton;
    /**
     * colorIcon3 is the done button shown in place of save when cropPending is set.
     */
    public ImageView backButton, colorIcon3;
    /**
     * colorIcon1 and colorIcon2 cancel and commit the color picker; colorIcon4 is the border
     * menu's back button.
     */
    public ImageView colorIcon1, colorIcon2, colorIcon4;
    public HorizontalScrollView borderMenuLayout;

    /**
     * colorLayout1 to colorLayout4 are the border, shape, cutout and mix menu buttons.
     */
    public LinearLayout colorLayout1, colorLayout2, colorLayout3, colorLayout4;

    /**
     * colorLayout5 and leftToolbarLayout move the current sticker up and down; menuStickerDelete
     * is wired to ClipboardConfirmListener.
     */
    public LinearLayout colorLayout5, leftToolbarLayout, menuStickerDelete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One app variant gets its own layout and, from Android 6 on, a fixed status bar color,
        // while below Android 6 its window goes full screen instead; other variants take the
        // status bar color from resources.
        if (AppVariant.isPosterMaker(getPackageName())) {
            setContentView(R.layout.activity_clipboard_for_poster);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.setStatusBarColor(-16053493);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
            setContentView(R.layout.activity_clipboard);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("show_rotate_value");
        intentFilter.addAction("hide_rotate_value");
        // The three actions handled by actionReceiver are registered with the not-exported flag
        // here and unregistered in onDestroy.
        AppConfig.registerReceiver(this, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        activeInstance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Half the screen size becomes ImageLoadTask's decode limit, so a 1080x2340 screen gives
        // limits of 540x1170 and, after the twice-the-bounds step, a bitmap of at most 1080x2340.
        boundWidth = metrics.widthPixels / 2;
        boundHeight = metrics.heightPixels / 2;

        backButton = findViewById(R.id.back_btn);
        saveButton = findViewById(R.id.save_btn);
        colorIcon3 = findViewById(R.id.done_btn);
        canvasContainer = findViewById(R.id.work_space);
        stickerView = findViewById(R.id.sticker_view);
        imageView = findViewById(R.id.main_image);
        opacitySeekBar = findViewById(R.id.bg_blur_seekbar);
        toolbarLayout = findViewById(R.id.btn_add);
        bottomLayout2 = findViewById(R.id.btn_scale);
        bgButton = findViewById(R.id.btn_bg);
        borderButton = findViewById(R.id.btn_border);
        bottomLayout5 = findViewById(R.id.btn_frame);
        addIcon = findViewById(R.id.btn_add_icon);
        scaleIcon = findViewById(R.id.btn_scale_icon);
        bgIcon = findViewById(R.id.btn_bg_icon);
        borderIcon = findViewById(R.id.btn_border_icon);
        frameIcon = findViewById(R.id.btn_frame_icon);
        addText = findViewById(R.id.btn_add_text);
        scaleText = findViewById(R.id.btn_scale_text);
        bgText = findViewById(R.id.btn_bg_text);
        borderText = findViewById(R.id.btn_border_text);
        frameText = findViewById(R.id.btn_frame_text);

        loadingView = findViewById(R.id.loading_image);
        scaleContainer = findViewById(R.id.scale_fragment_layout);
        bgContainer = findViewById(R.id.bg_fragment_layout);
        borderContainer = findViewById(R.id.border_fragment_layout);
        adContainer = findViewById(R.id.frame_fragment_layout);

        // Each fragment gets this activity as a direct field; the same instances are used later by
        // onKeyDown, hideBgFragment and onActivityResult.
        scaleFragment = new ClipboardScaleFragment();
        scaleFragment.activity = this;
        bgFragment = new ClipboardBgFragment();
        bgFragment.activity = this;
        borderFragment = new ClipboardBorderFragment();
        borderFragment.activity = this;
        frameFragment = new ClipboardFrameFragment();
        frameFragment.activity = this;

        frameView = findViewById(R.id.clipboard_frame_view);
        pickColorLayout = findViewById(R.id.pick_color_layout);
        colorIcon1 = findViewById(R.id.pick_color_cancel);
        colorIcon2 = findViewById(R.id.pick_color_commit);
        colorView = findViewById(R.id.clipboard_color_view);
        rotateText = findViewById(R.id.rotate_text);

        // With cropPending set, no file is decoded here; the screen shows the done button and only
        // the cachedBitmap block below can fill the editor.
        if (cropPending) {
            saveButton.setVisibility(View.GONE);
            colorIcon3.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            colorIcon3.setVisibility(View.GONE);
            imagePath = getIntent().getStringExtra("file_path");
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new ImageLoadTask(null);
            loadTask.execute(imagePath);
        }

        borderMenuLayout = findViewById(R.id.border_menu_layout);
        colorIcon4 = findViewById(R.id.menu_back);
        colorLayout1 = findViewById(R.id.menu_border);
        colorLayout2 = findViewById(R.id.menu_shape);
        colorLayout3 = findViewById(R.id.menu_cutout);
        colorLayout4 = findViewById(R.id.menu_mix);
        iconImageView1 = findViewById(R.id.menu_border_icon);
        iconImageView2 = findViewById(R.id.menu_shape_icon);
        iconImageView3 = findViewById(R.id.menu_cutout_icon);
        iconImageView4 = findViewById(R.id.menu_mix_icon);
        labelTextView1 = findViewById(R.id.menu_border_text);
        labelTextView2 = findViewById(R.id.menu_shape_text);
        labelTextView3 = findViewById(R.id.menu_cutout_text);
        labelTextView4 = findViewById(R.id.menu_mix_text);


        colorLayout5 = findViewById(R.id.menu_sticker_up);
        leftToolbarLayout = findViewById(R.id.menu_sticker_down);
        iconImageView5 = findViewById(R.id.sticker_up_icon);
        iconImageView6 = findViewById(R.id.sticker_down_icon);
        labelTextView5 = findViewById(R.id.sticker_up_text);
        labelTextView6 = findViewById(R.id.sticker_down_text);
        menuStickerDelete = findViewById(R.id.menu_sticker_delete);
        stickerMixLayout = findViewById(R.id.sticker_mix_layout);

        mixNormalLayout = findViewById(R.id.mix_normal);
        mixLightenLayout = findViewById(R.id.mix_lighten);
        mixDarkenLayout = findViewById(R.id.mix_darken);
        mixAddLayout = findViewById(R.id.mix_add);
        mixMultiplyLayout = findViewById(R.id.mix_multiply);
        mixOverlayLayout = findViewById(R.id.mix_overlay);
        mixScreenLayout = findViewById(R.id.mix_screen);

        colorLabel1 = findViewById(R.id.mix_normal_text);
        colorLabel2 = findViewById(R.id.mix_lighten_text);
        colorLabel3 = findViewById(R.id.mix_darken_text);
        colorLabel4 = findViewById(R.id.mix_add_text);
        colorLabel5 = findViewById(R.id.mix_multiply_text);
        colorLabel6 = findViewById(R.id.mix_overlay_text);
        colorLabel7 = findViewById(R.id.mix_screen_text);
        // All seven blend labels start white, then the first one, for the normal mode, gets the
        // variant's accent color.
        tintTextWhite();

        if (AppVariant.isArtCamEditor(getPackageName())) {
            colorLabel1.setTextColor(getResources().getColor(R.color.art_cam_editor_accent_color));
        } else if (AppVariant.isPosterMaker(getPackageName())) {
            colorLabel1.setTextColor(getResources().getColor(R.color.poster_maker_accent_color));
        } else {
            colorLabel1.setTextColor(getResources().getColor(R.color.accent_color));
        }

        // The behaviour of these controls lives in listener classes that receive this activity and
        // work through its public fields.
        backButton.setOnClickListener(new BackPressClickListener(this));
        saveButton.setOnClickListener(new ClipboardSaveClickListener(this));
        colorIcon3.setOnClickListener(new ClipboardExportClickListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new ClipboardSeekBarListener(this));
        toolbarLayout.setOnClickListener(new ClipboardDismissClickListener(this));
        bottomLayout2.setOnClickListener(new ScaleClickListener(this));
        bgButton.setOnClickListener(new BgModeClickListener(this));
        borderButton.setOnClickListener(new BorderModeClickListener(this));
        bottomLayout5.setOnClickListener(new FrameModeClickListener(this));

        imageView.setOnTouchListener(new ClipboardTouchListener(this));

        stickerView.stickerEventListener = new StickerEventListener(this);

        colorIcon1.setOnClickListener(new ResetStateClickListener(this));
        colorIcon2.setOnClickListener(new ColorPickClickListener(this));

        colorIcon4.setOnClickListener(new HidePanelsClickListener(this));

        colorLayout1.setOnClickListener(new EditPanelClickListener(this));
        colorLayout2.setOnClickListener(new ShapeClickListener(this));
        colorLayout3.setOnClickListener(new CutOutClickListener(this));
        colorLayout4.setOnClickListener(new LayerClickListener(this));

        colorLayout5.setOnClickListener(new MoveUpClickListener(this));
        leftToolbarLayout.setOnClickListener(new StickerLowerListener(this));
        menuStickerDelete.setOnClickListener(new ClipboardConfirmListener(this));

        mixNormalLayout.setOnClickListener(new StickerOption0Listener(this));
        mixLightenLayout.setOnClickListener(new StickerOption1Listener(this));
        mixDarkenLayout.setOnClickListener(new StickerOption2Listener(this));
        mixAddLayout.setOnClickListener(new StickerOption3Listener(this));
        mixMultiplyLayout.setOnClickListener(new StickerOption4Listener(this));
        mixOverlayLayout.setOnClickListener(new StickerOption5Listener(this));
        mixScreenLayout.setOnClickListener(new StickerOption6Listener(this));

        try {
            // A cached bitmap skips decoding: the same setup as ImageLoadTask.onPostExecute runs
            // at once, with the cached bitmap's size taken as the real image size and no rotation
            // applied.
            if (cachedBitmap != null) {
                workingBitmap = cachedBitmap;
                imageWidth = workingBitmap.getWidth();
                imageHeight = workingBitmap.getHeight();
                originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                displayBitmap = blurBitmap(workingBitmap, 5);

                imageView.setImageBitmap(displayBitmap);
                imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                imageView.setScaleEnabled(false);

                opacitySeekBar.setProgress(20);

                frameView.setClipRectF(imageView.getBitmapRect());

                // The four sticker handle icons each get an int position and the event run when
                // tapped: delete, scale, flip and crop.
                StickerIcon iconDelete = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
                iconDelete.iconEvent = new DeleteEvent();
                StickerIcon iconScale = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
                iconScale.iconEvent = new ScaleEvent();
                StickerIcon iconFlip = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 2);
                iconFlip.iconEvent = new FlipEvent();
                StickerIcon iconCrop = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_crop_white_18dp), 1);
                iconCrop.iconEvent = new CropEvent();

                stickerView.setIcons(Arrays.asList(iconDelete, iconScale, iconFlip, iconCrop));

                stickerView.refresh();
                StickerDrawable stickerDrawable = new StickerDrawable();
                stickerDrawable.setBitmap(workingBitmap);
                stickerDrawable.originalBitmap = originalBitmap;
                stickerDrawable.borderWidth = 50;
                stickerDrawable.filterMode = 0;
                stickerDrawable.borderColor = -1;
                stickerDrawable.useSolidColor = true;
                DrawableSticker stickerItem = new DrawableSticker(stickerDrawable);
                stickerView.addSticker(stickerItem, 1);

                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                borderMenuLayout.setVisibility(View.VISIBLE);

                // When edit_open_frame is set, the sticker handles and the border menu are hidden
                // and frame mode is opened by clicking its button.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("edit_open_frame", false)) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    borderMenuLayout.setVisibility(View.GONE);
                    bottomLayout5.performClick();
                }

                adjustStickerSize();
            }
        } catch (Exception | OutOfMemoryError e) {
            // ignore cached bitmap issues
        }

        boolean enableEditor = AppConfig.editorFlag;
        // The transparent-background preference is switched off on every create, so
        // setSourceBitmap, the save size lists and exportImage see it off until something sets it
        // again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_transparent_bg", false).apply();

        getWindow().setBackgroundDrawable(null);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // The stored item selection is reset to position -1 and mode 1 for the next session.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_position", -1).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_item_mode", 1).apply();
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // The drawable's callback is cleared before the view is emptied, so the drawable
                // holds no reference back to the view.
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView = null;
        }
        activeInstance = null;
        // On the cropPending path the working bitmaps are not recycled and cachedBitmap is only
        // dropped; otherwise the working and original bitmaps are recycled, so nothing may use
        // them after this instance is destroyed.
        if (cropPending) {
            cropPending = false;
            if (cachedBitmap != null) {
                cachedBitmap = null;
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
        } else {
            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                workingBitmap.recycle();
                workingBitmap = null;
            }
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost open panel, checking in this order: color picker, border menu,
        // then the scale, background, border and frame containers through their back buttons. Only
        // when nothing is open does it leave: directly when cropPending is set, otherwise through
        // the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (pickColorLayout.getVisibility() == View.VISIBLE) {
                    colorIcon1.performClick();
                } else if (borderMenuLayout.getVisibility() == View.VISIBLE) {
                    // borderMenuClosing is true only during this click and is reset below.
                    borderMenuClosing = true;
                    colorIcon4.performClick();
                } else if (scaleContainer.getVisibility() == View.VISIBLE) {
                    if (scaleFragment.backButton != null) {
                        scaleFragment.backButton.performClick();
                    }
                } else if (bgContainer.getVisibility() == View.VISIBLE) {
                    if (bgFragment.backButton != null) {
                        bgFragment.backButton.performClick();
                    }
                } else if (borderContainer.getVisibility() == View.VISIBLE) {
                    if (borderFragment.backButton != null) {
                        borderFragment.backButton.performClick();
                    }
                } else if (adContainer.getVisibility() == View.VISIBLE) {
                    if (frameFragment.backButton != null) {
                        frameFragment.backButton.performClick();
                    }
                } else {
                    if (cropPending) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", true).apply();
                        finish();
                        overridePendingTransition(0, R.anim.clipboard_scale_out);
                    } else {
                        boolean enableEditor = AppConfig.editorFlag;
                        showExitDialog();
                    }
                }
                // These panel flags are cleared after every handled back press, whichever branch
                // ran.
                isBgShown = false;
                bgActive = false;
                borderMenuClosing = false;
                frameActive = false;
                return true;
            } catch (Exception e) {
                if (cropPending) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", true).apply();
                    finish();
                    overridePendingTransition(0, R.anim.clipboard_scale_out);
                } else {
                    boolean enableEditor = AppConfig.editorFlag;
                    showExitDialog();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean clipActive = false;
    public boolean isCropMode;

    @Override
    public void onResume() {
        super.onResume();

        // Results from other screens arrive as preference keys holding file paths; each block
        // loads its file and then clears its key, so each result is applied once.
        String addPhotoPath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_add_photo_path", null);
        if (addPhotoPath != null) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap addPhotoBitmap = AppConfig.loadBitmap(ClipboardActivity.this, addPhotoPath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StickerDrawable stickerDrawable =new StickerDrawable();
                                    stickerDrawable.setBitmap(addPhotoBitmap);
                                    stickerDrawable.originalBitmap=addPhotoBitmap;
                                    stickerDrawable.borderWidth=50;
                                    stickerDrawable.cornerRadius=0;
                                    stickerDrawable.borderColor=Color.WHITE;
                                    stickerDrawable.useSolidColor=true;

                                    DrawableSticker newItem = new DrawableSticker(stickerDrawable);
                                    stickerView.addSticker(newItem, 1);
                                    stickerView.setShowBorder(false);
                                    stickerView.setShowIcons(false);

                                } catch (Exception | OutOfMemoryError e) {
                                }
                            }
                        });

                    }
                }).start();

            } catch (Exception | OutOfMemoryError e) {

            }
            // The key is cleared as soon as the loader thread starts, before the sticker has been
            // added.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_add_photo_path", null).apply();
        }

        String scaleResultFilePath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_scale_result_file_path", null);

        if (scaleResultFilePath != null) {
            try {

                // A pending save means the scaled image belongs to the current sticker, otherwise to the background
                if (hasPendingSave) {
                    // When the border container is showing, the border menu button is clicked
                    // first.
                    if (borderContainer.getVisibility() == View.VISIBLE) {
                        colorLayout1.performClick();
                    }
                    hasPendingSave = false;
                    Bitmap scaleResultBitmap = BitmapFactory.decodeFile(scaleResultFilePath);

                    StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());

                    Bitmap bitmap = sd.originalBitmap;
                    StickerDrawable stickerDrawable =new StickerDrawable();
                    stickerDrawable.setBitmap(scaleResultBitmap);
                    stickerDrawable.originalBitmap=bitmap;
                    stickerDrawable.borderWidth=sd.borderWidth;
                    stickerDrawable.cornerRadius=sd.cornerRadius;
                    stickerDrawable.borderColor=sd.borderColor;
                    stickerDrawable.useSolidColor=sd.useSolidColor;
                    stickerDrawable.patternBitmap=sd.patternBitmap;

                    DrawableSticker newItem = new DrawableSticker(stickerDrawable);

                    // The new sticker keeps the old sticker's original bitmap and border style but
                    // shows the scaled result. The scale passed is old width over new width, so an
                    // 800-pixel sticker replaced by a 400-pixel result passes 2.0. If the current
                    // sticker is missing or of another type, the exception is swallowed and the
                    // key is still cleared below.
                    float scale=sd.bitmap.getWidth()*1.0f/scaleResultBitmap.getWidth()*1.0f;
                    stickerView.replaceSticker(newItem,scale);
                }
                else {
                    Bitmap scaleResultBitmap1 = BitmapFactory.decodeFile(scaleResultFilePath);
                    // Without a pending save the result becomes the background: the working,
                    // original and blurred bitmaps are all rebuilt from it, with the blur radius
                    // taken from the seekbar.
                    workingBitmap = Bitmap.createBitmap(scaleResultBitmap1);
                    originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                    displayBitmap = blurBitmap(scaleResultBitmap1, opacitySeekBar.getProgress() / 4);
                    imageView.setImageBitmap(displayBitmap);
                    frameView.setClipRectF(imageView.getBitmapRect());

                }
            } catch (Exception | OutOfMemoryError e) {

            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_scale_result_file_path", null).apply();
        }
        else{
            // With no scale result, any leftover pending-save flag is dropped.
            hasPendingSave=false;
        }




        String shapeResultFilePath = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboard_shape_result_file_path", null);
        if (shapeResultFilePath != null) {
            try {



                // A shape result replaces the current sticker's image the same way as a scale
                // result, then restores the shape list position saved in preferences, defaulting
                // to 0.
                Bitmap shapeResultBitmap = BitmapFactory.decodeFile(shapeResultFilePath);

                StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());

                Bitmap bitmap = sd.originalBitmap;
                StickerDrawable stickerDrawable =new StickerDrawable();
                stickerDrawable.setBitmap(shapeResultBitmap);
                stickerDrawable.originalBitmap=bitmap;
                stickerDrawable.borderWidth=sd.borderWidth;
                stickerDrawable.cornerRadius=sd.cornerRadius;
                stickerDrawable.borderColor=sd.borderColor;
                stickerDrawable.useSolidColor=sd.useSolidColor;
                stickerDrawable.patternBitmap=sd.patternBitmap;

                DrawableSticker newItem = new DrawableSticker(stickerDrawable);

                float scale=sd.bitmap.getWidth()*1.0f/shapeResultBitmap.getWidth()*1.0f;
                stickerView.replaceSticker(newItem,scale);

                stickerView.setShapeItemSelectPosition(PreferenceManager.getDefaultSharedPreferences(this).getInt("image_shape_select_position", 0));

            } catch (Exception | OutOfMemoryError e) {

            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("clipboard_shape_result_file_path", null).apply();
        }


        // A cutout result left on disk replaces the current sticker's image
        try{
            // The cutout file lives in the app's files directory. It is deleted only after it has
            // been applied, so a failed apply leaves it for the next resume, while a failure
            // before the loader thread starts deletes it at once.
            String cutoutPath = getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png";

            if (FileUtils.exists(cutoutPath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap cutoutBitmap = AppConfig.loadBitmap(ClipboardActivity.this, cutoutPath);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    StickerDrawable sd = (StickerDrawable) (stickerView.getCurrentSticker().getDrawable());
                                    StickerDrawable stickerDrawable =new StickerDrawable();
                                    stickerDrawable.setBitmap(cutoutBitmap);
                                    stickerDrawable.originalBitmap=sd.originalBitmap;
                                    stickerDrawable.borderWidth=sd.borderWidth;
                                    stickerDrawable.cornerRadius=sd.cornerRadius;
                                    stickerDrawable.borderColor=sd.borderColor;
                                    stickerDrawable.useSolidColor=sd.useSolidColor;
                                    stickerDrawable.patternBitmap=sd.patternBitmap;

                                    DrawableSticker newItem = new DrawableSticker(stickerDrawable);

                                    float scale=sd.bitmap.getWidth()*1.0f/cutoutBitmap.getWidth()*1.0f;
                                    stickerView.replaceSticker(newItem,scale);

                                    // Unlike the other results, a cutout shows the sticker border
                                    // and icons again.
                                    stickerView.setShowBorder(true);
                                    stickerView.setShowIcons(true);

                                    FileUtils.deleteFile(cutoutPath);
                                } catch (Exception | OutOfMemoryError e) {
                                }
                            }
                        });

                    }
                }).start();

            }
        }
        catch (Exception | OutOfMemoryError e){
            FileUtils.deleteFile(getFilesDir().getAbsolutePath() + File.separator + "cutout_temp.png");
        }


    }


    /**
     * When the working bitmap is still usable, originalBitmap becomes a copy of it, so later crops
     * in applyCropRatio start from that copy. Either way the container is hidden and the fragment
     * removed with commitAllowingStateLoss, which also commits after the state has been saved.
     */
    public void hideBgFragment() {
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
            bgContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(bgFragment).commitAllowingStateLoss();
        } else {
            bgContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(bgFragment).commitAllowingStateLoss();
        }
    }

    public void applyFrameLayout(int position, String folderPath) {
        // Overlay pieces for a frame style are read from a folder and matched by file name;
        // frameView receives eight visibility flags and eight bitmaps in the slot order given in
        // applyLayout.
        List<String> filePaths = new ArrayList<>();
        List<File> files = FileUtils.listFiles(folderPath);
        for (int i = 0; i < files.size(); i++) {
            filePaths.add(files.get(i).getAbsolutePath());
        }
        // The image view's displayed bitmap rect sizes every piece, and the frame view clips to
        // the same rect.
        RectF clipRectF = imageView.getBitmapRect();
        frameView.setClipRectF(clipRectF);

        switch (position) {
            // Position 0 removes the clip rect and shows no frame; clipActive stays false for
            // positions 0 and 1 and is true for every other position.
            case 0: {
                clipActive = false;
                frameView.setClipRectF(null);
                frameView.invalidate();
            }

            break;

            case 1: {
                clipActive = false;
                Bitmap bitmap14;
                Bitmap bitmap15;
                // Only the first listed name is checked to tell the two files apart.
                // String.contains is case-sensitive, so left.png never matches leftTop.png.
                if (filePaths.get(0).contains("left.png")) {
                    Bitmap bitmap16 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap17 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f14 = bitmap16.getWidth();
                    // Side pieces are scaled to the clip height with their width keeping the
                    // aspect: a 100x400 piece on an 800-high rect becomes 200x800.
                    float v14 = clipRectF.height() / bitmap16.getHeight() * f14;
                    bitmap14 = Bitmap.createScaledBitmap(bitmap16, (int) (v14), (int) (clipRectF.height()), true);
                    float f15 = bitmap17.getWidth();
                    float v15 = clipRectF.height() / bitmap17.getHeight() * f15;
                    bitmap15 = Bitmap.createScaledBitmap(bitmap17, (int) (v15), (int) (clipRectF.height()), true);
                } else {
                    Bitmap bitmap16 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap17 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f14 = bitmap16.getWidth();
                    float v14 = clipRectF.height() / bitmap16.getHeight() * f14;
                    bitmap14 = Bitmap.createScaledBitmap(bitmap16, (int) (v14), (int) (clipRectF.height()), true);
                    float f15 = bitmap17.getWidth();
                    float v15 = clipRectF.height() / bitmap17.getHeight() * f15;
                    bitmap15 = Bitmap.createScaledBitmap(bitmap17, (int) (v15), (int) (clipRectF.height()), true);
                }
                frameView.setFrameVisibility(false, false, false, true, true, false, false, false);
                frameView.setFrameBitmaps(null, null, null, bitmap14, bitmap15, null, null, null);
                frameView.invalidate();
            }


            break;

            case 2: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    // Top and bottom pieces take the full clip width and keep their aspect: a
                    // 500x100 piece on a 1000-wide rect becomes 1000x200.
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 3: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("leftTop.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    // These two corner pieces are scaled to half the clip width and fill the
                    // left-top and right-bottom slots.
                    float v18 = clipRectF.width() / 2 / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width() / 2), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / 2 / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width() / 2), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / 2 / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width() / 2), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / 2 / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width() / 2), (int) (v19), true);
                }
                frameView.setFrameVisibility(true, false, false, false, false, false, false, true);
                frameView.setFrameBitmaps(bitmap17, null, null, null, null, null, null, bitmap18);
                frameView.invalidate();
            }


            break;

            case 4: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 5: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 6: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("top.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getHeight();
                    float v18 = clipRectF.width() / bitmap19.getWidth() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (clipRectF.width()), (int) (v18), true);
                    float f19 = bitmap20.getHeight();
                    float v19 = clipRectF.width() / bitmap20.getWidth() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (clipRectF.width()), (int) (v19), true);
                }
                frameView.setFrameVisibility(false, true, false, false, false, false, true, false);
                frameView.setFrameBitmaps(null, bitmap17, null, null, null, null, bitmap18, null);
                frameView.invalidate();
            }


            break;

            case 7: {
                clipActive = true;

                Bitmap bitmap17;
                Bitmap bitmap18;
                Bitmap bitmap19;
                Bitmap bitmap20;
                String leftTopPath=null;
                String rightTopPath=null;
                String leftBottomPath=null;
                String rightBottomPath=null;
                // The four corner pieces are matched by name anywhere in the folder, and each must
                // exist there: a missing one leaves its path null, decodeFile returns null and the
                // following getWidth call throws.
                for (int i = 0; i < filePaths.size(); i++) {
                    if(filePaths.get(i).contains("leftTop.png")){
                        leftTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightTop.png")){
                        rightTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("leftBottom.png")){
                        leftBottomPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightBottom.png")){
                        rightBottomPath=filePaths.get(i);
                    }

                }
                Bitmap bitmap21 = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap22 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap23 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap24 = BitmapFactory.decodeFile(rightBottomPath);

                float f22 = bitmap21.getHeight();
                // Quarter-width corners: on a 1000-wide rect a 100x100 piece becomes 250x250.
                float v22 = clipRectF.width() / 4 / bitmap21.getWidth() * f22;
                bitmap17 = Bitmap.createScaledBitmap(bitmap21, (int) (clipRectF.width() / 4), (int) (v22), true);
                float f23 = bitmap22.getHeight();
                float v23 = clipRectF.width() / 4 / bitmap22.getWidth() * f23;
                bitmap18 = Bitmap.createScaledBitmap(bitmap22, (int) (clipRectF.width() / 4), (int) (v23), true);
                float f24 = bitmap23.getHeight();
                float v24 = clipRectF.width() / 4 / bitmap23.getWidth() * f24;
                bitmap19 = Bitmap.createScaledBitmap(bitmap23, (int) (clipRectF.width() / 4), (int) (v24), true);
                float f25 = bitmap24.getHeight();
                float v25 = clipRectF.width() / 4 / bitmap24.getWidth() * f25;
                bitmap20 = Bitmap.createScaledBitmap(bitmap24, (int) (clipRectF.width() / 4), (int) (v25), true);
                frameView.setFrameVisibility(true, false, true, false, false, true, false, true);
                frameView.setFrameBitmaps(bitmap17, null, bitmap18, null, null, bitmap19, null, bitmap20);
                frameView.invalidate();
            }


            break;

            case 8: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("rightTop.png")) {
                    Bitmap bitmap25 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap26 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f26 = bitmap25.getHeight();
                    float v26 = clipRectF.width() / 4 / bitmap25.getWidth() * f26;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap25, (int) (clipRectF.width() / 4), (int) (v26), true);
                    float f27 = bitmap26.getHeight();
                    float v27 = clipRectF.width() / 4 / bitmap26.getWidth() * f27;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap26, (int) (clipRectF.width() / 4), (int) (v27), true);
                } else {
                    Bitmap bitmap25 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap26 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f26 = bitmap25.getHeight();
                    float v26 = clipRectF.width() / 4 / bitmap25.getWidth() * f26;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap25, (int) (clipRectF.width() / 4), (int) (v26), true);
                    float f27 = bitmap26.getHeight();
                    float v27 = clipRectF.width() / 4 / bitmap26.getWidth() * f27;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap26, (int) (clipRectF.width() / 4), (int) (v27), true);
                }
                frameView.setFrameVisibility(false, false, true, false, false, true, false, false);
                frameView.setFrameBitmaps(null, null, bitmap17, null, null, bitmap18, null, null);
                frameView.invalidate();
            }


            break;

            // Position 9 places left and right pieces like position 1 but sets clipActive.
            case 9: {
                clipActive = true;
                Bitmap bitmap17;
                Bitmap bitmap18;
                if (filePaths.get(0).contains("left.png")) {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(0));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(1));
                    float f18 = bitmap19.getWidth();
                    float v18 = clipRectF.height() / bitmap19.getHeight() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (v18), (int) (clipRectF.height()), true);
                    float f19 = bitmap20.getWidth();
                    float v19 = clipRectF.height() / bitmap20.getHeight() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (v19), (int) (clipRectF.height()), true);
                } else {
                    Bitmap bitmap19 = BitmapFactory.decodeFile(filePaths.get(1));
                    Bitmap bitmap20 = BitmapFactory.decodeFile(filePaths.get(0));
                    float f18 = bitmap19.getWidth();
                    float v18 = clipRectF.height() / bitmap19.getHeight() * f18;
                    bitmap17 = Bitmap.createScaledBitmap(bitmap19, (int) (v18), (int) (clipRectF.height()), true);
                    float f19 = bitmap20.getWidth();
                    float v19 = clipRectF.height() / bitmap20.getHeight() * f19;
                    bitmap18 = Bitmap.createScaledBitmap(bitmap20, (int) (v19), (int) (clipRectF.height()), true);
                }
                frameView.setFrameVisibility(false, false, false, true, true, false, false, false);
                frameView.setFrameBitmaps(null, null, null, bitmap17, bitmap18, null, null, null);
                frameView.invalidate();
            }

            break;

            case 10: {
                clipActive = true;

                Bitmap bitmap17;
                Bitmap bitmap18;
                Bitmap bitmap19;
                Bitmap bitmap20;
                String leftTopPath=null;
                String rightTopPath=null;
                String leftBottomPath=null;
                String rightBottomPath=null;
                for (int i = 0; i < filePaths.size(); i++) {
                    if(filePaths.get(i).contains("leftTop.png")){
                        leftTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightTop.png")){
                        rightTopPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("leftBottom.png")){
                        leftBottomPath=filePaths.get(i);
                    }
                    else if(filePaths.get(i).contains("rightBottom.png")){
                        rightBottomPath=filePaths.get(i);
                    }

                }
                Bitmap bitmap21 = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap22 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap23 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap24 = BitmapFactory.decodeFile(rightBottomPath);

                float f22 = bitmap21.getHeight();
                float v22 = clipRectF.width() / 4 / bitmap21.getWidth() * f22;
                bitmap17 = Bitmap.createScaledBitmap(bitmap21, (int) (clipRectF.width() / 4), (int) (v22), true);
                float f23 = bitmap22.getHeight();
                float v23 = clipRectF.width() / 4 / bitmap22.getWidth() * f23;
                bitmap18 = Bitmap.createScaledBitmap(bitmap22, (int) (clipRectF.width() / 4), (int) (v23), true);
                float f24 = bitmap23.getHeight();
                float v24 = clipRectF.width() / 4 / bitmap23.getWidth() * f24;
                bitmap19 = Bitmap.createScaledBitmap(bitmap23, (int) (clipRectF.width() / 4), (int) (v24), true);
                float f25 = bitmap24.getHeight();
                float v25 = clipRectF.width() / 4 / bitmap24.getWidth() * f25;
                bitmap20 = Bitmap.createScaledBitmap(bitmap24, (int) (clipRectF.width() / 4), (int) (v25), true);
                frameView.setFrameVisibility(true, false, true, false, false, true, false, true);
                frameView.setFrameBitmaps(bitmap17, null, bitmap18, null, null, bitmap19, null, bitmap20);
                frameView.invalidate();
            }


            break;
        }

    }

    public void applyLayout(int type, String path) {
        // Uses the same folder-and-slot scheme as applyFrameLayout, but maps each type to other
        // pieces and passes them through frameView's piece setters.
        List<File> files = FileUtils.listFiles(path);
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {//循环收集目录中各文件的绝对路径
            filePaths.add(files.get(i).getAbsolutePath());
        }
        RectF rectF1 = imageView.getBitmapRect();
        frameView.setClipRectF(rectF1);
        String path1 = null, path2 = null, path3 = null, path4 = null;

        // 各位置依次为：左上、上、右上、左、右、左下、下、右下
        switch (type) {
            // Type 0 removes the clip rect; clipActive stays false only for types 0 and 1.
            case 0:
                clipActive = false;
                frameView.setClipRectF(null);
                frameView.invalidate();
                break;
            case 1:
                clipActive = false;

                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("leftTop.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightTop.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path3 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path4 = filePaths.get(p);
                    }
                }

                Bitmap bitmap1 = BitmapFactory.decodeFile(path1);
                Bitmap bitmap2 = BitmapFactory.decodeFile(path2);
                Bitmap bitmap3 = BitmapFactory.decodeFile(path3);
                Bitmap bitmap4 = BitmapFactory.decodeFile(path4);

                // The width is cast to int before the division, while the height uses the float
                // quarter. A 1003.7-wide rect gives a width of 1003 / 4 = 250 and a height of
                // 250.925 times the piece's height over its width.
                Bitmap bitmap1ok = Bitmap.createScaledBitmap(bitmap1, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap1.getWidth() * (float) bitmap1.getHeight()), true);
                Bitmap bitmap2ok = Bitmap.createScaledBitmap(bitmap2, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap2.getWidth() * (float) bitmap2.getHeight()), true);
                Bitmap bitmap3ok = Bitmap.createScaledBitmap(bitmap3, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap3.getWidth() * (float) bitmap3.getHeight()), true);
                Bitmap bitmap4ok = Bitmap.createScaledBitmap(bitmap4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmap4.getWidth() * (float) bitmap4.getHeight()), true);
                frameView.setPiecesVisible(true, false, true, false, false, true, false, true);
                frameView.setPieceBitmaps(bitmap1ok, null, bitmap2ok, null, null, bitmap3ok, null, bitmap4ok);
                frameView.invalidate();
                break;
            case 2:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("leftTop.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightTop.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path3 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path4 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC = BitmapFactory.decodeFile(path3);
                Bitmap bitmapD = BitmapFactory.decodeFile(path4);

                Bitmap bitmapAok = Bitmap.createScaledBitmap(bitmapA, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapA.getWidth() * (float) bitmapA.getHeight()), true);
                Bitmap bitmapBok = Bitmap.createScaledBitmap(bitmapB, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB.getWidth() * (float) bitmapB.getHeight()), true);
                Bitmap bitmapCok = Bitmap.createScaledBitmap(bitmapC, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC.getWidth() * (float) bitmapC.getHeight()), true);
                Bitmap bitmapDok = Bitmap.createScaledBitmap(bitmapD, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapD.getWidth() * (float) bitmapD.getHeight()), true);

                frameView.setPiecesVisible(true, false, true, false, false, true, false, true);
                frameView.setPieceBitmaps(bitmapAok, null, bitmapBok, null, null, bitmapCok, null, bitmapDok);
                frameView.invalidate();
                break;
            case 3:
                clipActive = true;
                // Type 3 looks only at the first listed name to pick top and bottom from the first
                // two files; further files are ignored.
                if (filePaths.get(0).contains("top.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA1 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB1 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapA1ok = Bitmap.createScaledBitmap(bitmapA1, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA1.getWidth()) * bitmapA1.getHeight()), true);
                Bitmap bitmapB1ok = Bitmap.createScaledBitmap(bitmapB1, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapB1.getWidth()) * bitmapB1.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, true, false);
                frameView.setPieceBitmaps(null, bitmapA1ok, null, null, null, null, bitmapB1ok, null);
                frameView.invalidate();
                break;
            case 4:
                clipActive = true;
                if (filePaths.get(0).contains("left.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA2 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB2 = BitmapFactory.decodeFile(path2);
                // Left and right pieces scale to the clip height, keeping their aspect.
                Bitmap bitmapA2ok = Bitmap.createScaledBitmap(bitmapA2, (int) ((rectF1.height() / (float) bitmapA2.getHeight()) * bitmapA2.getWidth()), (int) rectF1.height(), true);
                Bitmap bitmapB2ok = Bitmap.createScaledBitmap(bitmapB2, (int) ((rectF1.height() / (float) bitmapB2.getHeight()) * bitmapB2.getWidth()), (int) rectF1.height(), true);
                frameView.setPiecesVisible(false, false, false, true, true, false, false, false);
                frameView.setPieceBitmaps(null, null, null, bitmapA2ok, bitmapB2ok, null, null, null);
                frameView.invalidate();
                break;
            case 5:
                clipActive = true;
                if (filePaths.get(0).contains("rightTop.png")) {
                    path1 = filePaths.get(0);
                    path2 = filePaths.get(1);
                } else {
                    path1 = filePaths.get(1);
                    path2 = filePaths.get(0);
                }
                Bitmap bitmapA3 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB3 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapA3ok = Bitmap.createScaledBitmap(bitmapA3, (int) rectF1.width() / 2, (int) ((rectF1.width() / 2f) / bitmapA3.getWidth() * (float) bitmapA3.getHeight()), true);
                Bitmap bitmapB3ok = Bitmap.createScaledBitmap(bitmapB3, (int) rectF1.width() / 2, (int) ((rectF1.width() / 2f) / bitmapB3.getWidth() * (float) bitmapB3.getHeight()), true);
                frameView.setPiecesVisible(false, false, true, false, false, true, false, false);
                frameView.setPieceBitmaps(null, null, bitmapA3ok, null, null, bitmapB3ok, null, null);
                frameView.invalidate();
                break;
            case 6:
                clipActive = true;
                // The top piece spans the full width and the two bottom corners take a quarter
                // each; top.png does not match the corner names because contains is
                // case-sensitive.
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA4 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB4 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC4 = BitmapFactory.decodeFile(path3);


                Bitmap bitmapA4ok = Bitmap.createScaledBitmap(bitmapA4, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA4.getWidth()) * (float) bitmapA4.getHeight()), true);
                Bitmap bitmapB4ok = Bitmap.createScaledBitmap(bitmapB4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB4.getWidth() * (float) bitmapB4.getHeight()), true);
                Bitmap bitmapC4ok = Bitmap.createScaledBitmap(bitmapC4, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC4.getWidth() * (float) bitmapC4.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA4ok, null, null, null, bitmapB4ok, null, bitmapC4ok);
                frameView.invalidate();
                break;
            case 7:
                clipActive = true;
                // Type 7 uses the first listed file as the single top piece, whatever its name.
                path1 = filePaths.get(0);
                Bitmap bitmapA5 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapA5ok = Bitmap.createScaledBitmap(bitmapA5, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA5.getWidth()) * (float) bitmapA5.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, false, false);
                frameView.setPieceBitmaps(null, bitmapA5ok, null, null, null, null, null, null);
                frameView.invalidate();
                break;
            case 8:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA6 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB6 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC6 = BitmapFactory.decodeFile(path3);
                Bitmap bitmapA6ok = Bitmap.createScaledBitmap(bitmapA6, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA6.getWidth()) * (float) bitmapA6.getHeight()), true);
                Bitmap bitmapB6ok = Bitmap.createScaledBitmap(bitmapB6, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB6.getWidth() * (float) bitmapB6.getHeight()), true);
                Bitmap bitmapC6ok = Bitmap.createScaledBitmap(bitmapC6, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC6.getWidth() * (float) bitmapC6.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA6ok, null, null, null, bitmapB6ok, null, bitmapC6ok);
                frameView.invalidate();
                break;
            case 9:
                clipActive = true;
                for (int p = 0; p < filePaths.size(); p++) {
                    if (filePaths.get(p).contains("top.png")) {
                        path1 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("leftBottom.png")) {
                        path2 = filePaths.get(p);
                    } else if (filePaths.get(p).contains("rightBottom.png")) {
                        path3 = filePaths.get(p);
                    }
                }
                Bitmap bitmapA7 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapB7 = BitmapFactory.decodeFile(path2);
                Bitmap bitmapC7 = BitmapFactory.decodeFile(path3);
                Bitmap bitmapA7ok = Bitmap.createScaledBitmap(bitmapA7, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA7.getWidth()) * (float) bitmapA7.getHeight()), true);
                Bitmap bitmapB7ok = Bitmap.createScaledBitmap(bitmapB7, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapB7.getWidth() * (float) bitmapB7.getHeight()), true);
                Bitmap bitmapC7ok = Bitmap.createScaledBitmap(bitmapC7, (int) rectF1.width() / 4, (int) ((rectF1.width() / 4f) / bitmapC7.getWidth() * (float) bitmapC7.getHeight()), true);

                frameView.setPiecesVisible(false, true, false, false, false, true, false, true);
                frameView.setPieceBitmaps(null, bitmapA7ok, null, null, null, bitmapB7ok, null, bitmapC7ok);
                frameView.invalidate();
                break;
            case 10:
                clipActive = true;
                // Type 10 likewise takes the first listed file as a full-width top piece.
                path1 = filePaths.get(0);
                Bitmap bitmapA8 = BitmapFactory.decodeFile(path1);
                Bitmap bitmapA8ok = Bitmap.createScaledBitmap(bitmapA8, (int) rectF1.width(), (int) ((rectF1.width() / (float) bitmapA8.getWidth()) * (float) bitmapA8.getHeight()), true);
                frameView.setPiecesVisible(false, true, false, false, false, false, false, false);
                frameView.setPieceBitmaps(null, bitmapA8ok, null, null, null, null, null, null);
                frameView.invalidate();
                break;
        }
    }

    /**
     * Loads the overlay images of the chosen clipboard layout from the given folder,
     * scales them to the width of the shown bitmap and hands them to the frame view.
     */
    public void loadClipLayout(int clipboardNum, String path){

        // Pieces reach frameView through setPartsVisible and setPartBitmaps, in the same
        // eight-slot order as applyLayout.
        List<File> fs = FileUtils.listFiles(path);

        List<String> fsString = new ArrayList<>();
        for(int i=0; i<fs.size(); i++){
            fsString.add(fs.get(i).getAbsolutePath());
        }

        RectF rectFF = imageView.getBitmapRect();
        frameView.setClipRectF(rectFF);

        String leftTop = null;
        String rightTop = null;
        String leftBottom = null;
        String rightBottom = null;

        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        Bitmap bitmap3 = null;
        Bitmap bitmap4 = null;

        switch (clipboardNum){
            case 0:
                // Number 0 removes the clip rect; clipActive is false only for numbers 0 and 1.
                clipActive = false;
                frameView.setClipRectF(null);
                frameView.invalidate();
                break;
            case 1:
                clipActive = false;
                for(int i=0; i<fsString.size(); i++){
                    if(fsString.get(i).contains("leftTop.png"))
                        leftTop = fsString.get(i);
                    else if(fsString.get(i).contains("rightTop.png"))
                        rightTop = fsString.get(i);
                    else if(fsString.get(i).contains("leftBottom.png"))
                        leftBottom = fsString.get(i);
                    else if(fsString.get(i).contains("rightBottom.png"))
                        rightBottom = fsString.get(i);
                }
                bitmap1 = BitmapFactory.decodeFile(leftTop);
                bitmap2 = BitmapFactory.decodeFile(rightTop);
                bitmap3 = BitmapFactory.decodeFile(leftBottom);
                bitmap4 = BitmapFactory.decodeFile(rightBottom);

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);
                bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap3.getWidth()*(float)bitmap3.getHeight()), true);
                bitmap4 = Bitmap.createScaledBitmap(bitmap4, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap4.getWidth()*(float)bitmap4.getHeight()), true);

                frameView.setPartsVisible(true, false, true, false, false, true, false, true);
                frameView.setPartBitmaps(bitmap1, null, bitmap2, null, null, bitmap3, null, bitmap4);
                frameView.invalidate();
                break;
            case 2:
                clipActive = true;
                // Only the first name is checked: the rightTop piece fills the right-top slot and
                // the other file the left-bottom slot, each at a quarter of the clip width.
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/4, (int) ((rectFF.width()/4)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 3:
                clipActive = true;
                bitmap1 = BitmapFactory.decodeFile(fsString.get(0));

                // The float width divided by the int width keeps the aspect: a 500x80 piece on a
                // 1000-wide rect becomes 1000x160 in the bottom slot.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int)((rectFF.width()/bitmap1.getWidth()) * bitmap1.getHeight()), true);

                frameView.setPartsVisible(false, false, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, null, null, null, null, null, bitmap1, null);
                frameView.invalidate();
                break;
            case 4:
                clipActive = true;
                // Number 4 fills the left-top and right-bottom slots at half the clip width; the
                // file not named leftTop.png goes to right-bottom.
                if(fsString.get(0).contains("leftTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                }
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(true, false, false, false, false, false, false, true);
                frameView.setPartBitmaps(bitmap1, null, null, null, null, null, null, bitmap2);
                frameView.invalidate();
                break;
            case 5:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 6:
                clipActive = true;
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
            case 7:
                clipActive = true;
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
            case 8:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 9:
                clipActive = true;
                if(fsString.get(0).contains("rightTop.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap1.getWidth()*(float)bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width()/2, (int) ((rectFF.width()/2)/(float)bitmap2.getWidth()*(float)bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, false, true, false, false, true, false, false);
                frameView.setPartBitmaps(null, null, bitmap1, null, null, bitmap2, null, null);
                frameView.invalidate();
                break;
            case 10:
                clipActive = true;
                if(fsString.get(0).contains("top.png")){
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(0));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(1));
                }else{
                    bitmap1 = BitmapFactory.decodeFile(fsString.get(1));
                    bitmap2 = BitmapFactory.decodeFile(fsString.get(0));
                }

                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) rectFF.width(), (int) ((rectFF.width()/bitmap1.getWidth())*bitmap1.getHeight()), true);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) rectFF.width(), (int)	((rectFF.width()/bitmap2.getWidth())*bitmap2.getHeight()), true);

                frameView.setPartsVisible(false, true, false, false, false, false, true, false);
                frameView.setPartBitmaps(null, bitmap1, null, null, null, null, bitmap2, null);
                frameView.invalidate();
                break;
        }
    }


    // ── Frame layout ─────────────────────────────────────────────────────

    public void applyFrameLayout2(int frameIndex, String assetDir) {
        // A further mapping of frame numbers to pieces, drawn through setEdgeVisibility and
        // setEdgeBitmaps; an unknown number reaches default and changes nothing beyond the clip
        // rect set below.
        List<File> files = FileUtils.listFiles(assetDir);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            paths.add(files.get(i).getAbsolutePath());
        }
        RectF bitmapRect = this.imageView.getBitmapRect();
        this.frameView.setClipRectF(bitmapRect);
        switch (frameIndex) {
            case 0: {
                this.clipActive = false;
                this.frameView.setClipRectF(null);
                this.frameView.invalidate();
                break;
            }
            case 1: {
                this.clipActive = false;
                Bitmap bitmap;
                Bitmap bitmap2;
                // Frame 1 puts the leftTop piece in the left-top slot and the other file in the
                // right-bottom slot, both at half the clip width, and leaves clipActive false.
                if (paths.get(0).contains("leftTop.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }

                Bitmap leftTopBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        (int) bitmapRect.width() / 2,
                        (int) ((bitmapRect.width() / 2.0f / bitmap.getWidth()) * bitmap.getHeight()),
                        true);

                Bitmap otherBitmap = Bitmap.createScaledBitmap(
                        bitmap2,
                        (int) bitmapRect.width() / 2,
                        (int) ((bitmapRect.width() / 2.0f / bitmap2.getWidth()) * bitmap2.getHeight()),
                        true);

                this.frameView.setEdgeVisibility(true, false, false, false, false, false, false, true);
                this.frameView.setEdgeBitmaps(leftTopBitmap, null, null, null, null, null, null, otherBitmap);
                this.frameView.invalidate();
                break;
            }
            case 2: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("rightTop.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 2, (int) ((bitmapRect.width() / 2.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 2, (int) ((bitmapRect.width() / 2.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, false, true, false, false, true, false, false);
                this.frameView.setEdgeBitmaps(null, null, bitmap3, null, null, bitmap4, null, null);
                this.frameView.invalidate();
                break;
            }
            case 3: {
                this.clipActive = true;
                Bitmap bitmapFromFile = BitmapFactory.decodeFile(paths.get(0));
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapFromFile, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmapFromFile.getWidth()) * ((float) bitmapFromFile.getHeight())), true);
                this.frameView.setEdgeVisibility(false, true, false, false, false, false, false, false);
                this.frameView.setEdgeBitmaps(null, bitmap2, null, null, null, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 4: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                Bitmap bitmap5 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(bitmap5, null, bitmap6, null, null, bitmap7, null, bitmap8);
                this.frameView.invalidate();
                break;
            }
            case 5: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("left.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) ((bitmapRect.height() / ((float) bitmap.getHeight())) * ((float) bitmap.getWidth())), (int) bitmapRect.height(), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) ((bitmapRect.height() / ((float) bitmap2.getHeight())) * ((float) bitmap2.getWidth())), (int) bitmapRect.height(), true);
                this.frameView.setEdgeVisibility(false, false, false, true, true, false, false, false);
                this.frameView.setEdgeBitmaps(null, null, null, bitmap3, bitmap4, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 6: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                if (paths.get(0).contains("left.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) ((bitmapRect.height() / ((float) bitmap.getHeight())) * ((float) bitmap.getWidth())), (int) bitmapRect.height(), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) ((bitmapRect.height() / ((float) bitmap2.getHeight())) * ((float) bitmap2.getWidth())), (int) bitmapRect.height(), true);
                this.frameView.setEdgeVisibility(false, false, false, true, true, false, false, false);
                this.frameView.setEdgeBitmaps(null, null, null, bitmap3, bitmap4, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 7: {
                this.clipActive = true;
                Bitmap bitmapFromFile2 = BitmapFactory.decodeFile(paths.get(0));
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapFromFile2, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmapFromFile2.getWidth()) * ((float) bitmapFromFile2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, true, false, false, false, false, false, false);
                this.frameView.setEdgeBitmaps(null, bitmap2, null, null, null, null, null, null);
                this.frameView.invalidate();
                break;
            }
            case 8: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                Bitmap bitmap5 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(bitmap5, null, bitmap6, null, null, bitmap7, null, bitmap8);
                this.frameView.invalidate();
                break;
            }
            case 9: {
                this.clipActive = true;
                String leftTopPath = null;
                String rightTopPath = null;
                String leftBottomPath = null;
                String rightBottomPath = null;
                // Frame 9 also looks for bottom.png, checked last; since contains is
                // case-sensitive, the leftBottom and rightBottom names never match it.
                String bottomPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    if (paths.get(i).contains("leftTop.png")) { leftTopPath = paths.get(i); }
                    else if (paths.get(i).contains("rightTop.png")) { rightTopPath = paths.get(i); }
                    else if (paths.get(i).contains("leftBottom.png")) { leftBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("rightBottom.png")) { rightBottomPath = paths.get(i); }
                    else if (paths.get(i).contains("bottom.png")) { bottomPath = paths.get(i); }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(leftTopPath);
                Bitmap bitmap2 = BitmapFactory.decodeFile(rightTopPath);
                Bitmap bitmap3 = BitmapFactory.decodeFile(leftBottomPath);
                Bitmap bitmap4 = BitmapFactory.decodeFile(rightBottomPath);
                Bitmap bitmap5 = BitmapFactory.decodeFile(bottomPath);
                Bitmap bitmap6 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap7 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                Bitmap bitmap8 = Bitmap.createScaledBitmap(bitmap3, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap3.getWidth()) * ((float) bitmap3.getHeight())), true);
                Bitmap bitmap9 = Bitmap.createScaledBitmap(bitmap4, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap4.getWidth()) * ((float) bitmap4.getHeight())), true);
                // The bottom piece spans the full clip width while the four corners take a quarter
                // each.
                Bitmap bitmap10 = Bitmap.createScaledBitmap(bitmap5, (int) bitmapRect.width(), (int) ((bitmapRect.width() / bitmap5.getWidth()) * ((float) bitmap5.getHeight())), true);
                this.frameView.setEdgeVisibility(true, false, true, false, false, true, true, true);
                this.frameView.setEdgeBitmaps(bitmap6, null, bitmap7, null, null, bitmap8, bitmap10, bitmap9);
                this.frameView.invalidate();
                break;
            }
            case 10: {
                this.clipActive = true;
                Bitmap bitmap = null;
                Bitmap bitmap2 = null;
                // Frame 10 fills only the two bottom corner slots, at a quarter of the clip width.
                if (paths.get(0).contains("leftBottom.png")) {
                    bitmap = BitmapFactory.decodeFile(paths.get(0));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(1));
                } else {
                    bitmap = BitmapFactory.decodeFile(paths.get(1));
                    bitmap2 = BitmapFactory.decodeFile(paths.get(0));
                }
                Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap.getWidth()) * ((float) bitmap.getHeight())), true);
                Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap2, (int) bitmapRect.width() / 4, (int) ((bitmapRect.width() / 4.0f / bitmap2.getWidth()) * ((float) bitmap2.getHeight())), true);
                this.frameView.setEdgeVisibility(false, false, false, false, false, true, false, true);
                this.frameView.setEdgeBitmaps(null, null, null, null, null, bitmap3, null, bitmap4);
                this.frameView.invalidate();
                break;
            }
            default:
                break;
        }
    }

    // ── Image processing ─────────────────────────────────────────────────

    public final Bitmap blurBitmap(Bitmap inputBitmap, int radius) {
        // Radius 0 returns an unblurred mutable copy. Otherwise the image is shrunk to an eighth
        // of each side by integer division, blurred there and scaled back, so a 1080x1920 bitmap
        // is blurred at 135x240 and each blurred pixel spreads over about 8x8 output pixels. A
        // side shorter than 8 pixels becomes 0, and createScaledBitmap throws for that.
        if (radius == 0) {
            Bitmap.Config config = inputBitmap.getConfig();
            return inputBitmap.copy(config, true);
        }
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        // Blur a downscaled copy, then scale it back to the original size
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, width / 8, height / 8, true);
        // The first call sets the shared BitmapUtils.sInitialized flag; both branches then blur
        // the same way, with false as the third argument.
        if (!BitmapUtils.sInitialized) {
            BitmapUtils.sInitialized = true;
            scaledBitmap = BitmapUtils.blur(scaledBitmap, radius, false);
        } else {
            scaledBitmap = BitmapUtils.blur(scaledBitmap, radius, false);
        }
        return Bitmap.createScaledBitmap(scaledBitmap, width, height, true);
    }

    // ── Export / copy ────────────────────────────────────────────────────

    public void exportImage() {
        // Sticker border and icons are hidden first so the selection frame does not appear in the
        // captured bitmap.
        try {
            this.stickerView.setShowBorder(false);
            this.stickerView.setShowIcons(false);
            // In transparent mode only the current sticker is saved: its drawable is drawn at its
            // intrinsic size onto a fresh ARGB_8888 bitmap, which keeps its transparency. With no
            // current sticker nothing is saved and no message is shown.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_transparent_bg", false)) {
                DrawableSticker currentSticker = (DrawableSticker) this.stickerView.getCurrentSticker();
                if (currentSticker != null) {
                    StickerDrawable stickerDrawable = (StickerDrawable) currentSticker.getDrawable();
                    Bitmap createBitmap = Bitmap.createBitmap(stickerDrawable.getIntrinsicWidth(), stickerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    stickerDrawable.draw(new Canvas(createBitmap));
                    if (this.saveTask != null) {
                        this.saveTask.cancel(true);
                    }
                    this.saveTask = new SaveImageTask(null);
                    this.saveTask.execute(new Bitmap[]{createBitmap});
                    return;
                }
                return;
            }
            // Otherwise the whole canvas container is captured and, unless isTransparentBg is set,
            // cropped to clipRect with rounded edges: a left of 10.4 and a width of 500.5 give x
            // 10 and a width of 501.
            Bitmap snapshot = BitmapUtils.viewToBitmap(this.canvasContainer);
            if (!this.isTransparentBg) {
                snapshot = BitmapUtils.cropBitmap(snapshot,
                        Math.round(this.clipRect.left), Math.round(this.clipRect.top),
                        Math.round(this.clipRect.width()), Math.round(this.clipRect.height()), true);
            }
            // cancel(true) asks the previous task to stop, and its cancel callbacks hide the
            // spinner.
            if (this.saveTask != null) {
                this.saveTask.cancel(true);
            }
            this.saveTask = new SaveImageTask(null);
            this.saveTask.execute(new Bitmap[]{snapshot});
        } catch (Exception e) {
            // Any exception, including a null clipRect, only shows the error toast.
            ToastUtils.makeText(this, getResources().getText(R.string.error), 0).show();
        }
    }

    /**
     * Copies the blurred backdrop; if that throws, for example because displayBitmap is null, it
     * copies the working bitmap instead, and a failure there propagates to the caller.
     */
    public Bitmap getEditedCopy() {
        try {
            Bitmap bitmap = this.displayBitmap;
            return bitmap.copy(bitmap.getConfig(), true);
        } catch (Exception e2) {
            Bitmap bitmap2 = this.workingBitmap;
            return bitmap2.copy(bitmap2.getConfig(), true);
        }
    }

    /**
     * Decodes the picked file off the UI thread, then builds the backdrop and main sticker in
     * onPostExecute; the constructor argument is not stored.
     */
    public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        public ImageLoadTask(BackPressClickListener backPressClickListener) {
        }

        @Override // android.os.AsyncTask
        public Bitmap doInBackground(String... args) {
            try {
                // The first pass only measures the real image size, after rotation below Android
                // 10, for the save sizes; on failure both values become 0 and onPostExecute falls
                // back to the loaded bitmap's size.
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

                // A null or recycled result skips this block, and the method returns null below.
                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                    // Limit to twice the bounds
                    int maxZoomWidth = boundWidth * 2;
                    int maxZoomHeight = boundHeight * 2;

                    int width = loadedBitmap.getWidth();
                    int height = loadedBitmap.getHeight();

                    int targetWidth = width;
                    int targetHeight = height;
                    boolean requiredResize = false;

                    // When either side exceeds twice the bounds, the side with the larger
                    // overshoot is set to its limit and the other follows the aspect. With bounds
                    // 540x1170, a 2000x1500 bitmap compares 2000 / 1080 = 1.85 with 1500 / 2340 =
                    // 0.64, so it becomes 1080 by (int)(1500 * 0.54) = 810.
                    if (width > maxZoomWidth || height > maxZoomHeight) {
                        if ((float) width / maxZoomWidth > (float) height / maxZoomHeight) {
                            targetWidth = maxZoomWidth;
                            targetHeight = (int) (height * ((float) maxZoomWidth / width));
                        } else {
                            targetHeight = maxZoomHeight;
                            targetWidth = (int) (width * ((float) maxZoomHeight / height));
                        }
                        requiredResize = true;
                    }

                    if (requiredResize) {
                        // A bitmap that already fits is returned as decoded, without a copy.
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
            // A null result makes onPostExecute show the error toast.
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap) {
            Bitmap bitmapRotate;
            boolean loadError = false;
            super.onPostExecute(bitmap);
            // The spinner stops first, on success and on failure alike.
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            if (bitmap == null) {
                loadError = true;
            } else {
                try {
                    workingBitmap = bitmap;
                    Bitmap bitmapOriginal = bitmap;
                    // The rotation read from imagePath is applied to the sampled bitmap; if
                    // rotating fails, the unrotated bitmap stays as workingBitmap and setup
                    // continues, but the error toast still shows at the end.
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
                    // Only when the measuring pass failed does the displayed bitmap's size stand
                    // in for the real size.
                    if (imageWidth == 0 && imageHeight == 0) {
                        imageWidth = workingBitmap.getWidth();
                        imageHeight = workingBitmap.getHeight();
                    }

                    // Store original bitmap and blurred display bitmap separately
                    originalBitmap = Bitmap.createBitmap(workingBitmap.copy(workingBitmap.getConfig(), true));
                    displayBitmap = blurBitmap(workingBitmap, 5);

                    // Use blurred bitmap for display
                    imageView.setImageBitmap(displayBitmap);
                    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    imageView.setScaleEnabled(false);

                    // Progress 20 over 4 gives the same radius 5 used just above, so later blur
                    // rebuilds from the seekbar start consistent with the first backdrop.
                    opacitySeekBar.setProgress(20);

                    // Setup Frame/Crop UI
                    frameView.setClipRectF(imageView.getBitmapRect());

                    // StickerView setup
                    StickerIcon stickerItemClose = new StickerIcon(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_close_white_18dp),
                        0);
                    stickerItemClose.iconEvent = new DeleteEvent();
                    StickerIcon stickerItemScale = new StickerIcon(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_scale_white_18dp),
                        3);
                    stickerItemScale.iconEvent = new ScaleEvent();
                    StickerIcon stickerItemFilp = new StickerIcon(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_flip_white_18dp),
                        2);
                    stickerItemFilp.iconEvent = new FlipEvent();
                    StickerIcon stickerItemCrop = new StickerIcon(
                        ContextCompat.getDrawable(ClipboardActivity.this, com.s.camera.v2.R.drawable.sticker_ic_crop_white_18dp),
                        1);
                    stickerItemCrop.iconEvent = new CropEvent();
                    stickerView.setIcons(Arrays.asList(stickerItemClose, stickerItemScale, stickerItemFilp, stickerItemCrop));
                    stickerView.refresh();

                    // Wrap bitmap in a StickerDrawable and a sticker
                    StickerDrawable cornerFitDrawable = new StickerDrawable();
                    // The sticker shows the sharp working bitmap over the blurred backdrop and
                    // carries originalBitmap, which the scale, shape and cutout results copy into
                    // their replacement drawables.
                    cornerFitDrawable.setBitmap(workingBitmap);
                    // Keep the unblurred original
                    cornerFitDrawable.originalBitmap = originalBitmap;

                    // Enable border and corners
                        cornerFitDrawable.borderWidth = 50;
                        cornerFitDrawable.cornerRadius = 0;
                        cornerFitDrawable.borderColor = 0xFFFFFFFF;
                        cornerFitDrawable.useSolidColor = true;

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
            // The toast covers both a failed decode and a failed rotation or setup.
            if (loadError) {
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
            // onPreExecute runs on the UI thread before doInBackground, so the spinner is visible
            // during decoding.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }


  // Scales the edited bitmap to the chosen save size and writes it to the gallery or the output path.
  public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
    /**
     * ShareResultRunnable receives this task in onPostExecute, and this field gives it the outer
     * activity.
     */
    public final ClipboardActivity activity = ClipboardActivity.this;
    public SaveImageTask(BackPressClickListener listener) {
    }

    @Override public void onPreExecute() {
      super.onPreExecute();
      if (loadingView != null) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
      }
    }

    /**
     * Both cancel callbacks stop and hide the spinner, because a cancelled task never reaches
     * onPostExecute.
     */
    @Override public void onCancelled() {
      super.onCancelled();
      if (loadingView != null) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
      }
    }

    @Override public void onCancelled(Boolean result) {
      super.onCancelled(result);
      if (loadingView != null) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
      }
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
      // Nothing is written unless the output path is non-empty and the save options, their size
      // and the bitmap are all present; each missing value returns false.
      if (TextUtils.isEmpty(getOutputPath(ClipboardActivity.this))) return false;
      if (getImageHelper(ClipboardActivity.this) == null) return false;
      SaveSize saveSize = getImageHelper(ClipboardActivity.this).size;
      if (saveSize == null) return false;
      if (bitmaps[0] == null) return false;

      int outputWidth = saveSize.width;
      int outputHeight = saveSize.height;
      // A save size with a zero dimension means the real image size measured by ImageLoadTask.
      if (outputWidth == 0 || outputHeight == 0) {
        outputWidth = getTargetWidth(ClipboardActivity.this);
        outputHeight = getTargetHeight(ClipboardActivity.this);
      }
      int bitmapWidth = bitmaps[0].getWidth();
      int bitmapHeight = bitmaps[0].getHeight();
      try {
        // The scaled result is stored in backgroundBitmap through setPreviewBitmap; with
        // pendingFlag set, the capture is copied unscaled instead.
        if (getPendingFlag(ClipboardActivity.this)) {
          setPreviewBitmap(ClipboardActivity.this, Bitmap.createBitmap(bitmaps[0]));
        } else if (saveSize.mode.equals("Middle") || saveSize.mode.equals("Normal")) {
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
        // From Android 10 the file goes through AppVariant's gallery helpers with a file name of
        // IMG_ plus the timestamp. outputPath is set to the matching DCIM path but is not itself
        // passed to the helpers.
        if (Build.VERSION.SDK_INT >= 29) {
          String extension = getImageHelper(ClipboardActivity.this).format;
          String brandFolder = "os14 camera";
          String fileName;
          if (".png".equals(extension)) {
            // With useCameraFolder set, the DCIM Camera folder is used whatever the app variant.
            if (AppConfig.useCameraFolder()) {
              fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png";
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              return AppVariant.savePngToGallery(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, "Camera");
            }
            fileName = "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png";
            // Otherwise each app-variant check picks its own DCIM subfolder name. The last check
            // keeps brandFolder's initial value, and when no check matches, the folder is null and
            // outputPath keeps its earlier value.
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
            } else if (AppVariant.isS9Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
              brandFolder = "s9 camera";
            } else if (AppVariant.isOs14(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".png").getPath());
            } else {
              brandFolder = null;
            }
            return AppVariant.savePngToGallery(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, brandFolder);
          } else if (".jpg".equals(extension)) {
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
            } else if (AppVariant.isS9Camera(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
              brandFolder = "s9 camera";
            } else if (AppVariant.isOs14(getPackageName())) {
              setOutputPath(ClipboardActivity.this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(ClipboardActivity.this).format(new Date()) + ".jpg").getPath());
            } else {
              brandFolder = null;
            }
            return AppVariant.saveJpg(ClipboardActivity.this, getPreviewBitmap(ClipboardActivity.this), fileName, brandFolder);
          }
        } else {
          // Below Android 10 the file is written straight to outputPath. For PNG, every .jpg in
          // the path is first replaced with .png, and any format other than .png or .jpg returns
          // false.
          String extension = getImageHelper(ClipboardActivity.this).format;
          if (getPreviewBitmap(ClipboardActivity.this) != null) {
            if (".png".equals(extension)) {
              setOutputPath(ClipboardActivity.this, getOutputPath(ClipboardActivity.this).replace(".jpg", ".png"));
              return savePng(getPreviewBitmap(ClipboardActivity.this), getOutputPath(ClipboardActivity.this));
            }
            if (".jpg".equals(extension)) {
              return saveJpeg(getPreviewBitmap(ClipboardActivity.this), getOutputPath(ClipboardActivity.this));
            }
            return false;
          }
        }
        // Reached from Android 10 on when the format is neither .png nor .jpg, or below Android 10
        // when no result bitmap exists.
        return false;
      } catch (Exception e) {
        return false;
      }
    }

    @Override protected void onPostExecute(Boolean publishResult) {
      // The result goes to ShareResultRunnable after a 300 ms delay, through a Handler created
      // here on the UI thread, where onPostExecute runs.
      super.onPostExecute(publishResult);
      (new Handler()).postDelayed(new ShareResultRunnable(this, publishResult), 300);
    }
  }
}
