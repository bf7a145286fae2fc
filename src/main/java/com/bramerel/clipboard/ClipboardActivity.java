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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

public class ClipboardActivity extends AppCompatActivity{
    public ImageLoadTask loadTask;
    public ClipboardColorView colorView;
    public boolean isMixMenuOpen = false;
    public boolean isColorPickerOpen = false;
    //clipboard: mix layout
    public HorizontalScrollView stickerMixLayout;
    public FrameLayout mixNormalLayout;
    public FrameLayout mixScreenLayout;
    public FrameLayout mixMultiplyLayout;
    public FrameLayout mixAddLayout;
    public FrameLayout mixLightenLayout;
    public FrameLayout mixDarkenLayout;
    public FrameLayout mixOverlayLayout;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public Bitmap backgroundBitmap;
    public String outputPath;
    public String imagePath;
    public Bitmap workingBitmap;
    public Bitmap displayBitmap;

    public RectF clipRect;
    public boolean pendingFlag;
    public RotateLoading loadingView;
    public HorizontalScrollView bottomScrollView;
    public int imageWidth;
    public int imageHeight;
    public int boundWidth;
    public int boundHeight;

    public SaveImageTask saveTask;
    public Bitmap originalBitmap;
    public Bitmap overlayBitmap;
    public SaveOptions editor;
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are ignored. Unknown actions fall through
            // with no effect.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("receiver_finish")) {
                    ClipboardActivity.this.finish();
                    // A zero enter animation and the activity_out exit animation are used when the
                    // activity closes on receiver_finish.
                    ClipboardActivity.this.overridePendingTransition(0, R.anim.activity_out);
                } else if (intent.getAction().equals("show_rotate_value")) {
                    // The angle defaults to 0 when the extra is missing and is shown with a degree
                    // sign.
                    int valueAngleRotate = intent.getIntExtra("value", 0);
                    // Rotation broadcasts are dropped while rotateText is null.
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
    public RelativeLayout pickColorLayout;
    public final void tintTextWhite() {
        // An exception stops tinting at that label. Labels before it keep the white color and the
        // error is swallowed.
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
    public boolean isBgShown;
    public boolean bgActive;
    public boolean frameActive;
    public boolean borderMenuClosing;

    public void setSourceBitmap(Bitmap sourceBitmap) {
        try {
            // workingBitmap is a mutable copy, so later edits never touch the caller's bitmap.
            workingBitmap = Bitmap.createBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), true));
            // With a transparent background the display gets a separate copy of workingBitmap.
            // Otherwise it is built from the source with a blur radius of a quarter of the seek
            // bar progress, so a progress of 100 gives a radius of 25.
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

    public static ClipboardActivity activeInstance = null;
    public static boolean hasPendingSave = false;
    public static boolean cropPending = false;
    public static Bitmap cachedBitmap = null;
    public static int cachedSize = 0;
    public static int savedScalePosition;
    public static boolean cachedFlag = false;
    public static Bitmap backupBitmap = null;

    public ImageView backImageView;
    public TextView titleTextView;
    public FrameLayout stickerContainer;
    public StickerView stickerView;
    public ImageViewTouch imageView;
    public SeekBar opacitySeekBar;
    public LinearLayout toolLayout1;
    public LinearLayout toolLayout2;
    public LinearLayout toolLayout3;
    public LinearLayout toolLayout4;
    public LinearLayout toolLayout5;
    public ImageView toolIcon1;
    public ImageView toolIcon2;
    public ImageView toolIcon3;
    public ImageView toolIcon4;
    public ImageView toolIcon5;
    public TextView toolLabel1;
    public TextView toolLabel2;
    public TextView toolLabel3;
    public TextView toolLabel4;
    public TextView toolLabel5;
    public FrameLayout scaleLayout;
    public ClipboardScaleFragment scaleFragment;
    public FrameLayout bgLayout;
    public ClipboardBgFragment bgFragment;
    public FrameLayout borderLayout;
    public ClipboardBorderFragment borderFragment;
    public FrameLayout frameFragmentLayout;
    public ClipboardFrameFragment frameFragment;
    public ClipboardFrameView frameView;
    public ImageView colorPickerImage;
    public ImageView colorPreviewImage;
    public TextView rotateText;
    public ImageView overlayImageView;
    public ImageView bottomImageView;
    public LinearLayout colorItemLayout1;
    public LinearLayout colorItemLayout2;
    public LinearLayout colorItemLayout3;
    public LinearLayout colorItemLayout4;
    public LinearLayout colorItemLayout5;
    public LinearLayout colorItemLayout6;
    public LinearLayout colorItemLayout7;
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
        BitmapFactory.Options opts;
        try {
            // Before Q the file is read directly by path. From Q on it is read through the content
            // resolver using the Uri from AppVariant.getFileUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = computeSampleSize(opts, maxW, maxH);
                // The same options object is reused for the pixel decode after the if/else, so
                // bounds-only mode must be switched off here.
                opts.inJustDecodeBounds = false;
            } else {
                ParcelFileDescriptor pfd = null;
                BitmapFactory.Options info = new BitmapFactory.Options();
                info.inJustDecodeBounds = true;
                // The bounds pass uses its own descriptor, which is closed in the finally block.
                // The pixel decode below opens a fresh one rather than reusing a stream that has
                // already been read.
                try {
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
                    // The Q-and-later branch always returns here or in the catch, so the decode
                    // after the if/else runs only before Q.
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
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /** Save a bitmap as JPEG (quality 100). Returns true on success. */
    public static boolean saveJpeg(Bitmap bmp, String path) {
        if (bmp == null || bmp.isRecycled()) return false;
        // Any existing file at the path is deleted before writing. Both savers return false for a
        // null or recycled bitmap without touching the file.
        File f = new File(path);
        if (f.exists()) f.delete();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // The result of compress is not checked, so true means only that no exception was
            // thrown while writing and closing.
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
            // PNG is lossless, so the quality argument of 100 has no effect here.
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
        // A null or empty path shows the "no choose" toast and starts nothing. Failures of that
        // toast are ignored.
        if (TextUtils.isEmpty(srcPath)) {
            try {
                ToastUtils.makeText(srcActivity, srcActivity.getResources().getText(R.string.no_choose), Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {}
        } else {
            Intent intent = new Intent(srcActivity, ClipboardActivity.class);
            // The action is the literal string "null". The editor reads the source path from the
            // "file_path" extra.
            intent.setAction("null");
            intent.putExtra("file_path", srcPath);
            srcActivity.startActivity(intent);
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
        SharedPreferences prefs = getDefaultSharedPreferences(host.getApplicationContext());
        // If nothing is stored, the defaults are "Original" quality and ".jpg" format.
        String savedQuality = prefs.getString("clipboard_save_quality_without_show_save_dialog", "Original");
        String savedFormat = getDefaultSharedPreferences(host.getApplicationContext())
                .getString("clipboard_save_format_without_show_save_dialog", ".jpg");
        
        if (savedQuality == null || savedFormat == null) {
            host.saveImage();
            return;
        }
        
        // Apply the saved defaults directly
        ArrayList<SaveSize> sizes;
        try {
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
        // The dialog is built with the stored quality and format, then its save is triggered right
        // away. It uses the button's own click path when the button exists, and calls save
        // directly when it does not.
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
        // A null host fails here, before the try, so it is not swallowed like the per-view
        // failures below.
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
        int h = opts.outHeight;
        int w = opts.outWidth;
        int scale = 1;
        // An image already within both bounds, or one whose size is unknown (zero or negative out
        // fields), is not downsampled and gets 1.
        if (h > maxH || w > maxW) {
            int halfH = h / 2;
            int halfW = w / 2;
            // The loop stops as soon as either side would drop below its bound, so the narrower
            // side decides the scale.
            while (halfH / scale >= maxH && halfW / scale >= maxW) {
                scale *= 2;
            }
        }
        return scale;
    }

    public static int getTargetWidth(ClipboardActivity host) {
        return host.imageWidth;
    }

    public static int getTargetHeight(ClipboardActivity host) {
        return host.imageHeight;
    }

    public static SaveOptions getImageHelper(ClipboardActivity host) {
        return host.editor;
    }

    public static String getOutputPath(ClipboardActivity host) {
        return host.outputPath;
    }

    /**
     * Stores the path on the host and returns the same value.
     */
    public static String setOutputPath(ClipboardActivity host, String path) {
        host.outputPath = path;
        return path;
    }

    public static Bitmap getPreviewBitmap(ClipboardActivity host) {
        return host.backgroundBitmap;
    }

    /**
     * Stores the bitmap as the host's background bitmap and returns it unchanged.
     */
    public static Bitmap setPreviewBitmap(ClipboardActivity host, Bitmap bmp) {
        host.backgroundBitmap = bmp;
        return bmp;
    }

    public static SimpleDateFormat getDateFormat(ClipboardActivity host) {
        return host.dateFormat;
    }

}
