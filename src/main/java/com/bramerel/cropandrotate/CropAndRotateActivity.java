/*
 * Lets the user rotate, skew, mirror and crop a bitmap passed in through the static sharedBitmap
 * field. The result is saved as a JPEG in the app's files directory, and its path is recorded in
 * the default shared preferences. onCreate picks a layout, binds views in findViews and wires the
 * controls in setupListeners; 300 ms later it sizes the skew view to the fitted bitmap rectangle.
 * The controls share state through fields: editMode, the saved seek-bar positions, workingBitmap,
 * bitmapRect and the size strings in widthText and heightText. Commit runs CropSaveTask, which
 * snapshots the drawn image area, crops and scales it off the UI thread, then broadcasts
 * finish_croprotate_view and closes.
 */
package com.bramerel.cropandrotate;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import app.base.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The back key, the back and exit buttons and a successful save all send the
 * finish_croprotate_view broadcast before calling finish. The broadcast is limited to this package
 * with setPackage, so receivers here hear about the close whether or not a result was written.
 */
public class CropAndRotateActivity extends AppCompatActivity {
    /**
     * Input hand-off. It must be set before the activity starts, and onCreate reads it. onCreate
     * makes two copies of it, so the edits work on those copies. When it is null, onCreate shows
     * an error toast and finishes.
     */
    public static Bitmap sharedBitmap = null;

    /**
     * Row that opens the custom output size dialog.
     */
    public LinearLayout customSizeLayout;
    /**
     * Target output width and height as decimal text. These labels are the only record of the
     * chosen size: presets and the custom dialog write them, and CropSaveTask parses them with
     * Integer.valueOf. If either label is not a number, the save fails and shows the error toast.
     */
    public TextView widthText;
    public TextView heightText;
    public ImageView backButton;
    /**
     * Container that CropSaveTask draws into a bitmap. Its size sets the snapshot size, and the
     * crop rectangle is applied in its coordinates.
     */
    public FrameLayout imageLayout;
    /**
     * Fits the working bitmap to the screen and supplies bitmapRect. After the first layout it is
     * kept INVISIBLE rather than GONE, so it still has a size. That keeps getBitmapRect usable
     * when rotation gives it a new bitmap.
     */
    public ImageViewTouch mainImage;
    /**
     * Shows the bitmap while editing. Rotation and scale are applied as view properties through
     * animate(), and skew through its own matrix. Its current bitmap is copied into workingBitmap
     * whenever a mode change needs the edits baked in.
     */
    public ImageSkewView skewView;
    /**
     * Crop overlay. Its rectangle is reset from bitmapRect and reshaped by the ratio buttons, and
     * CropSaveTask copies it at save time.
     */
    public CropImageView cropPanel;
    /**
     * Drawn over the image area and given bitmapRect whenever that rectangle changes.
     */
    public CoverView coverView;
    /**
     * Spinner shown for the duration of a save.
     */
    public RotateLoading loadingView;
    /**
     * Shows the signed angle or skew amount. It is visible only while a finger is on the seek bar.
     */
    public TextView rotateText;
    /**
     * One seek bar serves all three modes. The rotate button sets its maximum to 90, with 45 as
     * zero; the skew buttons set 600, with 300 as zero.
     */
    public SeekBar rotateSeekBar;
    public ImageView rotateCcwButton;
    public ImageView skewXButton;
    public ImageView rotateButton;
    public ImageView skewYButton;
    public ImageView mirrorButton;
    public LinearLayout customRatioLayout;
    public LinearLayout ratio1x1Layout;
    public LinearLayout ratio4x5Layout;
    public LinearLayout ratio4x3Layout;
    public LinearLayout ratio2x1Layout;
    public LinearLayout ratio2x3Layout;
    public LinearLayout coverRatioLayout;
    public LinearLayout ratio16x9Layout;
    public LinearLayout ratio9x16Layout;
    public LinearLayout ratio3x4Layout;
    public LinearLayout ratio3x2Layout;
    public ImageView customRatioImage;
    public ImageView ratio1x1Image;
    public ImageView ratio4x5Image;
    public ImageView ratio4x3Image;
    public ImageView ratio2x1Image;
    public ImageView ratio2x3Image;
    public ImageView coverRatioImage;
    public ImageView ratio16x9Image;
    public ImageView ratio9x16Image;
    public ImageView ratio3x4Image;
    public ImageView ratio3x2Image;
    public TextView customRatioText;
    public TextView ratio1x1Text;
    public TextView ratio4x5Text;
    public TextView ratio4x3Text;
    public TextView ratio2x1Text;
    public TextView ratio2x3Text;
    public TextView coverRatioText;
    public TextView ratio16x9Text;
    public TextView ratio9x16Text;
    public TextView ratio3x4Text;
    public TextView ratio3x2Text;
    public ImageView exitButton;
    public ImageView commitButton;
    /**
     * Pixel size of the working bitmap, swapped by the counter-clockwise rotation. The preset
     * buttons derive their output size from these values, and the original option copies them
     * straight into the size labels.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * True only after the original option is chosen. Then CropSaveTask keeps the crop rectangle's
     * proportions and takes just one side from the labels; otherwise it scales to both label
     * values exactly. Preset buttons set it false, and the custom size dialog leaves it unchanged.
     */
    public boolean keepAspectRatio = true;
    /**
     * ARGB colours for the selected and unselected controls. findViews replaces accentColor with a
     * resource colour chosen by app variant.
     */
    public int accentColor = 0xfff7b935;
    public int normalColor = 0xffffffff;
    /**
     * Seek-bar positions saved per mode and restored when that mode's button is pressed. 45 on the
     * 0–90 bar and 300 on the 0–600 bar mean no change, so rotation spans -45 to 45 and skew spans
     * -300 to 300.
     */
    public int rotateProgress = 45;
    public int skewXProgress = 300;
    public int skewYProgress = 300;
    /**
     * Set by the custom dialog's confirm button: true when both values are at most 5000, false
     * when either is larger. The dialog's dismiss handler reapplies the label ratio to the crop
     * panel only while this is true.
     */
    public boolean hasCustomSize;
    /**
     * On-screen rectangle of the bitmap as fitted inside mainImage. It sets the size of skewView
     * and coverView and bounds the crop panel. It is read again after each change to the bitmap's
     * dimensions.
     */
    public RectF bitmapRect;
    /**
     * Unedited copy of sharedBitmap, recycled in onDestroy.
     */
    public Bitmap originalBitmap;
    /**
     * Bitmap the edits build on. Rotate and mirror replace it with a transformed copy. Entering a
     * skew mode, or committing from one, replaces it with a copy of skewView's current bitmap.
     */
    public Bitmap workingBitmap;
    /**
     * Scaled crop produced by CropSaveTask on its background thread; recycled in onDestroy.
     */
    public Bitmap resultBitmap;
    // edit mode: 0=rotate,1=skewX,2=skewY
    public int editMode = 0;
    /**
     * Commit cancels any earlier task before creating a new one, and onStop cancels the current
     * one.
     */
    public CropSaveTask cropTask;

    /**
     * Attaches the listeners for every control. It must run after findViews, because each call
     * dereferences a field that findViews fills. No bitmap work happens until a control is used.
     */
    public final void setupListeners() {
        customSizeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any failure while building or showing the dialog is swallowed, which leaves the
                // screen unchanged.
                try {
                    View dialogLayout;
                    // The layout depends on the app variant. Both layouts must provide the
                    // width_text, height_text, no_text and yes_text ids looked up below.
                    if (AppVariant.isCutBg(getPackageName())) {
                        dialogLayout = View.inflate(CropAndRotateActivity.this, R.layout.dialog_custom_crop_size_for_cutbg, null);
                    } else {
                        dialogLayout = View.inflate(CropAndRotateActivity.this, R.layout.dialog_custom_crop_size, null);
                    }
                    final EditText et_width_text = (EditText) dialogLayout.findViewById(R.id.width_text);
                    final EditText et_height_text = (EditText) dialogLayout.findViewById(R.id.height_text);
                    TextView no_text = (TextView) dialogLayout.findViewById(R.id.no_text);
                    TextView yes_text = (TextView) dialogLayout.findViewById(R.id.yes_text);

                    // Pre-fills both fields from the current labels and puts the caret at the end
                    // of each.
                    et_width_text.setText(widthText.getText().toString());
                    et_width_text.setSelection(widthText.getText().length());
                    et_height_text.setText(heightText.getText().toString());
                    et_height_text.setSelection(heightText.getText().length());
                    final Dialog dialog = new Dialog(CropAndRotateActivity.this);
                    dialog.setContentView(dialogLayout);
                    // Transparent window background, so only the inflated layout's own shape is
                    // visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    // Looks up the platform title divider by name and hides it. When the lookup
                    // finds no such view, findViewById returns null and the step is skipped.
                    int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (no_text != null) {
                        no_text.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception exx) {
                                }
                            }
                        });
                    }
                    if (yes_text != null) {
                        yes_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Parses the trimmed field text; input that does not parse leaves
                                // the dialog open.
                                int width;
                                int height;
                                try {
                                    width = Integer.valueOf(et_width_text.getText().toString().trim());
                                    height = Integer.valueOf(et_height_text.getText().toString().trim());
                                } catch (NumberFormatException e) {
                                    // Empty or non-numeric input: keep the dialog open
                                    return;
                                }
                                // Either side above 5000 rejects the entry. The labels stay
                                // untouched, hasCustomSize becomes false so the dismiss handler
                                // changes nothing, and a toast states the limit.
                                if (width > 5000 || height > 5000) {
                                    hasCustomSize = false;
                                    try {
                                        KeyboardUtils.hideKeyboard(CropAndRotateActivity.this);
                                        dialog.dismiss();
                                        ToastUtils.makeToast(CropAndRotateActivity.this,
                                                "Width and height cannot exceed 5000",
                                                0).show();
                                    } catch (Exception exx) {
                                    }
                                } else {
                                    // Accepted entry: the labels take the trimmed values. Every
                                    // ratio icon and caption is reset to the unselected look,
                                    // because a typed size matches no preset.
                                    hasCustomSize = true;
                                    widthText.setText(et_width_text.getText().toString().trim());
                                    heightText.setText(et_height_text.getText().toString().trim());
                                    customRatioImage.setImageResource(R.drawable.ratio_original);
                                    ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                                    ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                                    ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                                    ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                                    ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                                    coverRatioImage.setImageResource(R.drawable.ratio_f);
                                    ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                                    ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                                    ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                                    ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                                    customRatioText.setTextColor(normalColor);
                                    ratio1x1Text.setTextColor(normalColor);
                                    ratio4x5Text.setTextColor(normalColor);
                                    ratio4x3Text.setTextColor(normalColor);
                                    ratio2x1Text.setTextColor(normalColor);
                                    ratio2x3Text.setTextColor(normalColor);
                                    coverRatioText.setTextColor(normalColor);
                                    ratio16x9Text.setTextColor(normalColor);
                                    ratio9x16Text.setTextColor(normalColor);
                                    ratio3x4Text.setTextColor(normalColor);
                                    ratio3x2Text.setTextColor(normalColor);

                                    // In one app variant the icons are tinted with a colour filter
                                    // as well, so the tints are reset too.
                                    if (AppVariant.isPosterMaker(getPackageName())) {
                                        customRatioImage.setColorFilter(normalColor);
                                        ratio1x1Image.setColorFilter(normalColor);
                                        ratio4x5Image.setColorFilter(normalColor);
                                        ratio4x3Image.setColorFilter(normalColor);
                                        ratio2x1Image.setColorFilter(normalColor);
                                        ratio2x3Image.setColorFilter(normalColor);
                                        coverRatioImage.setColorFilter(normalColor);
                                        ratio16x9Image.setColorFilter(normalColor);
                                        ratio9x16Image.setColorFilter(normalColor);
                                        ratio3x4Image.setColorFilter(normalColor);
                                        ratio3x2Image.setColorFilter(normalColor);
                                    }
                                    // Hides the keyboard before dismissing, so it does not stay up
                                    // over the activity.
                                    try {
                                        KeyboardUtils.hideKeyboard(CropAndRotateActivity.this);
                                        dialog.dismiss();
                                    } catch (Exception exx) {
                                    }
                                }

                            }
                        });
                    }
                    // Dismiss fires after confirm, after a rejected entry, after the cancel text
                    // and after the back key, since the dialog is cancelable. The crop update runs
                    // 200 ms later on the decor view's queue and only while hasCustomSize is true.
                    // So cancelling after an earlier accepted entry reapplies that entry's ratio.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getWindow().getDecorView().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (hasCustomSize) {
                                        // The ratio is width over height from the labels, as
                                        // floats; 1080 and 1920 give 0.5625. It goes to the crop
                                        // panel together with the displayed bitmap rectangle.
                                        float sizeRatio = Integer.valueOf(widthText.getText()
                                                        .toString())
                                                * 1.0f
                                                / (Integer.valueOf(heightText
                                                .getText().toString()) * 1.0f);
                                        cropPanel.setRatioCropRect(bitmapRect, sizeRatio);
                                    }

                                }
                            }, 200);
                        }
                    });
                    // The width (305 dp), height (wrap content) and vertical centring are applied
                    // after show(). Touches outside the dialog do not close it, but back does.
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(305f));
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Error | Exception error) {
                }
            }
        });
        // Leaves without saving: sends the package-limited finish broadcast, finishes, and plays
        // crop_out as the exit animation with no enter animation.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent broadCastIntent = new Intent("finish_croprotate_view");
                broadCastIntent.setPackage(getPackageName());
                sendBroadcast(broadCastIntent);
                finish();
                overridePendingTransition(0, R.anim.crop_out);
            }
        });
        // A single listener drives rotate, skew X and skew Y; editMode decides which one a move
        // changes.
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (rotateText != null) {
                    rotateText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (rotateText != null) {
                    rotateText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The fromUser check filters out the setProgress calls made by the mode buttons.
                // So restoring a saved position does not apply a transform again.
                if (fromUser) {
                    try {
                        // Rotate mode: the angle is progress minus 45. Progress 75 shows "30°",
                        // and progress 45 shows "0°".
                        if (editMode == 0) {
                            if (progress == 45) {
                                rotateText.setText("0°");
                            } else {
                                rotateText.setText((progress - 45) + "°");
                            }
                            rotateProgress = progress;
                            // The rotation is applied as a view property with zero duration, so it
                            // takes effect at once and the bitmap pixels stay unchanged. At save
                            // time the imageLayout snapshot draws skewView with this rotation.
                            skewView.animate().rotation(progress - 45)
                                    .setDuration(0).start();

                            // The view is enlarged as the angle grows, equally on both axes. If
                            // one side of bitmapRect is more than 1.7 times the other, the factor
                            // is 1 + 1.6·|angle|/45; otherwise it is 1 + |angle|/45. At 30°, a
                            // 1000×560 rectangle (ratio 1.79) scales by about 2.07, and a 1000×750
                            // one by about 1.67.
                            if (bitmapRect.height() / bitmapRect.width() > 1.7d
                                    || (bitmapRect.width() / bitmapRect.height() > 1.7d)) {
                                skewView.animate()
                                        .scaleX((Math.abs((progress - 45) *
                                                1.6f) / 45f) + 1f)
                                        .setDuration(0).start();
                                skewView.animate()
                                        .scaleY((Math.abs((progress - 45) *
                                                1.6f) / 45f) + 1f)
                                        .setDuration(0).start();
                                Math.abs((progress - 45) * 1.6f);
                            } else {
                                skewView.animate()
                                        .scaleX((Math.abs((progress - 45) *
                                                1.0f) / 45f) + 1f)
                                        .setDuration(0).start();
                                skewView.animate()
                                        .scaleY((float) (Math.abs((progress - 45) *
                                                1.0f) / 45f) + 1f)
                                        .setDuration(0).start();
                                Math.abs((progress - 45) * 1.0f);
                            }
                        } else if (editMode == 1) {
                            if (progress == 300) {
                                rotateText.setText("0°");
                            } else {
                                rotateText.setText((progress - 300) + "°");
                            }
                            skewXProgress = progress;
                            skewView.skewX = progress - 300;
                            skewView.computeSkewPoints(skewView.skewX, skewView.skewY);
                            skewView.skewMatrix.setPolyToPoly(skewView.srcPoints, 0, skewView.dstPoints, 0, 4);
                            skewView.invalidate();
                        } else if (editMode == 2) {
                            if (progress == 300) {
                                rotateText.setText("0°");
                            } else {
                                rotateText.setText((progress - 300) + "°");
                            }
                            skewYProgress = progress;
                            skewView.skewY = progress - 300;
                            skewView.computeSkewPoints(skewView.skewX, skewView.skewY);
                            skewView.skewMatrix.setPolyToPoly(skewView.srcPoints, 0, skewView.dstPoints, 0, 4);
                            skewView.invalidate();
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

        // Rotates the image 90° counter-clockwise, swaps the stored dimensions and re-lays out
        // every overlay to the new fitted rectangle.
        rotateCcwButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Starts from a mutable ARGB_8888 copy of skewView's current bitmap, not from
                    // workingBitmap.
                    workingBitmap = skewView
                            .getCurrentBitmap()
                            .copy(Bitmap.Config.ARGB_8888,
                                    true);
                    Matrix matrix = new Matrix();
                    // A negative angle turns the bitmap counter-clockwise. createBitmap with this
                    // matrix returns a new bitmap with width and height exchanged; for example,
                    // 1200×800 becomes 800×1200.
                    matrix.postRotate(-90);
                    workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                            workingBitmap.getHeight(), matrix, true);
                    // Swaps imageWidth and imageHeight to match, so the original option below and
                    // later presets compute from the rotated size.
                    int oldWidth = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = oldWidth;
                    // Giving mainImage the rotated bitmap makes it fit a new rectangle. The posted
                    // runnable reads that rectangle after the change has been queued through.
                    mainImage.setImageBitmap(workingBitmap);
                    skewView.post(new Runnable() {

                        @Override
                        public void run() {
                            bitmapRect = mainImage.getBitmapRect();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skewView
                                    .getLayoutParams();
                            // Resizes skewView to the rotated fitted rectangle. setBitmap is
                            // queued once more, so it runs after the new layout params are set.
                            params.width = Math.round(bitmapRect.width());
                            params.height = Math.round(bitmapRect.height());
                            skewView.setLayoutParams(params);
                            skewView.post(new Runnable() {

                                @Override
                                public void run() {
                                    skewView.setBitmap(workingBitmap);
                                }
                            });
                            // The crop panel and cover are reset to the new rectangle.
                            // Re-selecting the original option then writes the swapped size into
                            // the labels and reshapes the crop panel.
                            cropPanel.setCropRect(bitmapRect);
                            coverView.setRectF(bitmapRect);
                            customRatioLayout.performClick();
                        }
                    });
                }catch (Exception e){}
            }
        });
        // Switches to horizontal skew. The edits shown so far are made into workingBitmap, which
        // is handed back to skewView.
        skewXButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    editMode = 1;
                    // setMax must come before setProgress. With the 0–90 rotate range still set, a
                    // stored 300 would be clamped to 90.
                    rotateSeekBar.setMax(600);
                    rotateSeekBar.setProgress(skewXProgress);
                    // Copies what skewView currently holds into a mutable ARGB_8888 bitmap. The
                    // copy goes back to skewView through a queued setBitmap.
                    workingBitmap = skewView
                            .getCurrentBitmap()
                            .copy(Bitmap.Config.ARGB_8888,
                                    true);
                    skewView.post(new Runnable() {

                        @Override
                        public void run() {
                            skewView.setBitmap(workingBitmap);
                        }
                    });
                    // Only the skew X icon shows its selected drawable; the variant decides which
                    // one. The null checks skip any button the layout lacks.
                    if (rotateCcwButton != null) {
                        rotateCcwButton.setImageResource(R.drawable.rotate_ccw);
                    }
                    if (mirrorButton != null) {
                        mirrorButton.setImageResource(R.drawable.horizontal_mirror);
                    }

                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        if (skewXButton != null) {
                            skewXButton.setImageResource(R.drawable.art_skew_x_selected);
                        }
                    } else {
                        if (skewXButton != null) {
                            skewXButton.setImageResource(R.drawable.skew_x_selected);
                        }
                    }

                    if (rotateButton != null) {
                        rotateButton.setImageResource(R.drawable.rotate);
                    }
                    if (skewYButton != null) {
                        skewYButton.setImageResource(R.drawable.skew_y);
                    }
                    // In that variant the selection is also shown by tinting: the accent goes on
                    // skew X and the normal colour on the rest.
                    if (AppVariant.isPosterMaker(getPackageName())) {
                        rotateCcwButton.setColorFilter(normalColor);
                        mirrorButton.setColorFilter(normalColor);
                        skewXButton.setColorFilter(accentColor);
                        rotateButton.setColorFilter(normalColor);
                        skewYButton.setColorFilter(normalColor);
                    }
                }catch (Exception e){}
            }
        });
        // Switches back to rotate mode. Unlike the skew buttons, it does not copy any bitmap; it
        // only restores the 0–90 range and the saved angle position.
        rotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editMode = 0;
                // The range is set before the progress. Setting max 90 may first clamp a skew
                // position, and the saved rotateProgress is then applied within the new range.
                rotateSeekBar.setMax(90);
                rotateSeekBar.setProgress(rotateProgress);
                if (rotateCcwButton != null) {
                    rotateCcwButton.setImageResource(R.drawable.rotate_ccw);
                }
                if (mirrorButton != null) {
                    mirrorButton.setImageResource(R.drawable.horizontal_mirror);
                }

                if (skewXButton != null) {
                    skewXButton.setImageResource(R.drawable.skew_x);
                }
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    if (rotateButton != null) {
                        rotateButton.setImageResource(R.drawable.art_rotate_selected);
                    }
                } else {
                    if (rotateButton != null) {
                        rotateButton.setImageResource(R.drawable.rotate_selected);
                    }
                }

                if (skewYButton != null) {
                    skewYButton.setImageResource(R.drawable.skew_y);
                }
                if (AppVariant.isPosterMaker(getPackageName())) {
                    rotateCcwButton.setColorFilter(normalColor);
                    mirrorButton.setColorFilter(normalColor);
                    skewXButton.setColorFilter(normalColor);
                    rotateButton.setColorFilter(accentColor);
                    skewYButton.setColorFilter(normalColor);
                }
            }
        });
        // Switches to vertical skew. Like skew X, it sets the 0–600 range before restoring
        // skewYProgress and then puts a copy of skewView's current bitmap into workingBitmap.
        skewYButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    editMode = 2;
                    rotateSeekBar.setMax(600);
                    rotateSeekBar.setProgress(skewYProgress);
                    workingBitmap = skewView
                            .getCurrentBitmap()
                            .copy(Bitmap.Config.ARGB_8888,
                                    true);
                    skewView.post(new Runnable() {

                        @Override
                        public void run() {
                            skewView.setBitmap(workingBitmap);
                        }
                    });
                    if (rotateCcwButton != null) {
                        rotateCcwButton.setImageResource(R.drawable.rotate_ccw);
                    }
                    if (mirrorButton != null) {
                        mirrorButton.setImageResource(R.drawable.horizontal_mirror);
                    }

                    if (skewXButton != null) {
                        skewXButton.setImageResource(R.drawable.skew_x);
                    }

                    if (rotateButton != null) {
                        rotateButton.setImageResource(R.drawable.rotate);
                    }
                    if (AppVariant.isArtCamEditor(getPackageName())) {
                        if (skewYButton != null) {
                            skewYButton.setImageResource(R.drawable.art_skew_y_selected);
                        }
                    } else {
                        if (skewYButton != null) {
                            skewYButton.setImageResource(R.drawable.skew_y_selected);
                        }
                    }
                    if (AppVariant.isPosterMaker(getPackageName())) {
                        rotateCcwButton.setColorFilter(normalColor);
                        mirrorButton.setColorFilter(normalColor);
                        skewXButton.setColorFilter(normalColor);
                        rotateButton.setColorFilter(normalColor);
                        skewYButton.setColorFilter(accentColor);
                    }
                }catch (Exception e){}
            }
        });
        // Flips the current image left to right.
        mirrorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    workingBitmap = skewView
                            .getCurrentBitmap()
                            .copy(Bitmap.Config.ARGB_8888,
                                    true);
                    Matrix matrix = new Matrix();
                    // A -1 horizontal scale mirrors the bitmap around its vertical axis. The size
                    // is unchanged, so no layout or crop update follows; only skewView receives
                    // the flipped bitmap.
                    matrix.postScale(-1, 1);
                    workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                            workingBitmap.getHeight(), matrix, true);
                    skewView.post(new Runnable() {

                        @Override
                        public void run() {
                            skewView.setBitmap(workingBitmap);
                        }
                    });
                }catch (Exception e){}
            }
        });

        // Original option: keeps the crop rectangle's own proportions at save time. The labels are
        // reset to the full image size, for example 1200 and 800, and the crop panel gets -1 as
        // its ratio. Rotation and initial setup trigger it with performClick.
        customRatioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = true;
                widthText.setText(imageWidth + "");
                heightText.setText(imageHeight + "");
                cropPanel.setRatioCropRect(bitmapRect, -1);
                // The selected drawable depends on the variant; every other ratio icon and caption
                // returns to the unselected look.
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    customRatioImage.setImageResource(R.drawable.art_ratio_original_pressed);
                } else {
                    customRatioImage.setImageResource(R.drawable.ratio_original_pressed);
                }
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(accentColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(accentColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 1:1 preset. Both labels take the shorter image side, so 1200×800 gives 800×800 and
        // 600×900 gives 600×600. keepAspectRatio becomes false, so the save scales to exactly this
        // size.
        ratio1x1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(imageHeight + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(imageWidth + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(imageWidth + "");
                }
                // The crop panel gets ratio 1, and the 1:1 option alone is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 1);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio1x1Image.setImageResource(R.drawable.art_ratio_1_1_pressed);
                } else {
                    ratio1x1Image.setImageResource(R.drawable.ratio_1_1_pressed);
                }
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(accentColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(accentColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 4:5 preset, width over height 0.8. Landscape keeps the height: 1200×800 gives 640×800.
        // Square keeps the side as height: 1000 gives 800×1000. Portrait keeps the width: 800×1600
        // gives 800×1000.
        ratio4x5Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 0.8f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(Math.round(imageWidth * 0.8f) + "");
                    heightText.setText(imageWidth + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 0.8f) + "");
                }
                // The crop panel gets 0.8, matching the label ratio; only the 4:5 option is
                // highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 0.8f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio4x5Image.setImageResource(R.drawable.art_ratio_4_5_pressed);
                } else {
                    ratio4x5Image.setImageResource(R.drawable.ratio_4_5_pressed);
                }
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(accentColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(accentColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 4:3 preset, ratio 1.33333334. Landscape keeps the height: 1200×800 gives round(1066.67)
        // = 1067×800. Square and portrait keep the width: 900×900 gives 900×675, and 600×900 gives
        // 600×450.
        ratio4x3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 1.33333334f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.33333334f) + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.33333334f) + "");
                }
                // The crop panel gets the same ratio; only the 4:3 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 1.33333334f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio4x3Image.setImageResource(R.drawable.art_ratio_4_3_pressed);
                } else {
                    ratio4x3Image.setImageResource(R.drawable.ratio_4_3_pressed);
                }
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(accentColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(accentColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 2:1 preset. Landscape doubles the height for the width: 2000×800 gives 1600×800, and
        // 1200×800 gives 1600×800. Square and portrait halve the width for the height: 1000×1000
        // gives 1000×500.
        ratio2x1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 2f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 2f) + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 2f) + "");
                }
                // The crop panel gets 2; only the 2:1 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 2f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio2x1Image.setImageResource(R.drawable.art_ratio_2_1_pressed);
                } else {
                    ratio2x1Image.setImageResource(R.drawable.ratio_2_1_pressed);
                }
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(accentColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(accentColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 2:3 preset, ratio 0.666666667. Landscape keeps the height: 1200×800 gives 533×800.
        // Square keeps the side as height: 900 gives 600×900. Portrait keeps the width: 800×1500
        // gives 800×1200.
        ratio2x3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 0.666666667f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(Math.round(imageWidth * 0.666666667f) + "");
                    heightText.setText(imageWidth + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 0.666666667f) + "");
                }
                // The crop panel gets the same ratio; only the 2:3 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 0.666666667f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio2x3Image.setImageResource(R.drawable.art_ratio_2_3_pressed);
                } else {
                    ratio2x3Image.setImageResource(R.drawable.ratio_2_3_pressed);
                }
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(accentColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(accentColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // Wide cover preset, ratio 2.66. Landscape multiplies the height: 3000×1000 gives
        // 2660×1000. Square and portrait divide the width: 1000 wide gives 1000×376, since
        // 1000/2.66 ≈ 375.94 rounds up.
        coverRatioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 2.66d) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 2.66f) + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 2.66f) + "");
                }
                // The crop panel gets 2.66; only the cover option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 2.66f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    coverRatioImage.setImageResource(R.drawable.art_ratio_f_pressed);
                } else {
                    coverRatioImage.setImageResource(R.drawable.ratio_f_pressed);
                }
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(accentColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(accentColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 16:9 preset, ratio 1.7777778. Landscape keeps the height: 1600×900 gives 1600×900.
        // Square and portrait keep the width: 900×1600 gives 900×506, since 900/1.7777778 ≈
        // 506.25.
        ratio16x9Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 1.7777778f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.7777778f) + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.7777778f) + "");
                }
                // The crop panel gets the same ratio; only the 16:9 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 1.7777778f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio16x9Image.setImageResource(R.drawable.art_ratio_16_9_pressed);
                } else {
                    ratio16x9Image.setImageResource(R.drawable.ratio_16_9_pressed);
                }
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(accentColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(accentColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 9:16 preset, ratio 0.5625. Landscape keeps the height: 1600×900 gives 506×900. Square
        // keeps the side as height: 1000 gives 563×1000. Portrait keeps the width: 900×1200 gives
        // 900×1600.
        ratio9x16Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 0.5625f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(Math.round(imageWidth * 0.5625f) + "");
                    heightText.setText(imageWidth + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 0.5625f) + "");
                }
                // The crop panel gets 0.5625; only the 9:16 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 0.5625f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio9x16Image.setImageResource(R.drawable.art_ratio_9_16_pressed);
                } else {
                    ratio9x16Image.setImageResource(R.drawable.ratio_9_16_pressed);
                }
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(accentColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(accentColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });
        // 3:4 preset, ratio 0.75. Landscape keeps the height: 1200×800 gives 600×800. Square keeps
        // the side as height: 1000 gives 750×1000. Portrait keeps the width: 600×1000 gives
        // 600×800.
        ratio3x4Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 0.75f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(Math.round(imageWidth * 0.75f) + "");
                    heightText.setText(imageWidth + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 0.75f) + "");
                }
                // The crop panel gets 0.75; only the 3:4 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 0.75f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio3x4Image.setImageResource(R.drawable.art_ratio_3_4_pressed);
                } else {
                    ratio3x4Image.setImageResource(R.drawable.ratio_3_4_pressed);
                }
                ratio3x2Image.setImageResource(R.drawable.ratio_3_2);
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(accentColor);
                ratio3x2Text.setTextColor(normalColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(accentColor);
                    ratio3x2Image.setColorFilter(normalColor);
                }
            }
        });

        // 3:2 preset, ratio 1.5. Landscape keeps the height: 1200×1000 gives 1500×1000. Square and
        // portrait keep the width: 1000 wide gives 1000×667, and 600×900 gives 600×400.
        ratio3x2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keepAspectRatio = false;
                if (imageWidth > imageHeight) {
                    widthText.setText(Math.round(imageHeight * 1.5f) + "");
                    heightText.setText(imageHeight + "");
                } else if (imageWidth == imageHeight) {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.5f) + "");
                } else {
                    widthText.setText(imageWidth + "");
                    heightText.setText(Math.round(imageWidth / 1.5f) + "");
                }
                // The crop panel gets 1.5; only the 3:2 option is highlighted.
                cropPanel.setRatioCropRect(bitmapRect, 1.5f);
                customRatioImage.setImageResource(R.drawable.ratio_original);
                ratio1x1Image.setImageResource(R.drawable.ratio_1_1);
                ratio4x5Image.setImageResource(R.drawable.ratio_4_5);
                ratio4x3Image.setImageResource(R.drawable.ratio_4_3);
                ratio2x1Image.setImageResource(R.drawable.ratio_2_1);
                ratio2x3Image.setImageResource(R.drawable.ratio_2_3);
                coverRatioImage.setImageResource(R.drawable.ratio_f);
                ratio16x9Image.setImageResource(R.drawable.ratio_16_9);
                ratio9x16Image.setImageResource(R.drawable.ratio_9_16);
                ratio3x4Image.setImageResource(R.drawable.ratio_3_4);
                if (AppVariant.isArtCamEditor(getPackageName())) {
                    ratio3x2Image.setImageResource(R.drawable.art_ratio_3_2_pressed);
                } else {
                    ratio3x2Image.setImageResource(R.drawable.ratio_3_2_pressed);
                }
                customRatioText.setTextColor(normalColor);
                ratio1x1Text.setTextColor(normalColor);
                ratio4x5Text.setTextColor(normalColor);
                ratio4x3Text.setTextColor(normalColor);
                ratio2x1Text.setTextColor(normalColor);
                ratio2x3Text.setTextColor(normalColor);
                coverRatioText.setTextColor(normalColor);
                ratio16x9Text.setTextColor(normalColor);
                ratio9x16Text.setTextColor(normalColor);
                ratio3x4Text.setTextColor(normalColor);
                ratio3x2Text.setTextColor(accentColor);

                if (AppVariant.isPosterMaker(getPackageName())) {
                    customRatioImage.setColorFilter(normalColor);
                    ratio1x1Image.setColorFilter(normalColor);
                    ratio4x5Image.setColorFilter(normalColor);
                    ratio4x3Image.setColorFilter(normalColor);
                    ratio2x1Image.setColorFilter(normalColor);
                    ratio2x3Image.setColorFilter(normalColor);
                    coverRatioImage.setColorFilter(normalColor);
                    ratio16x9Image.setColorFilter(normalColor);
                    ratio9x16Image.setColorFilter(normalColor);
                    ratio3x4Image.setColorFilter(normalColor);
                    ratio3x2Image.setColorFilter(accentColor);
                }
            }
        });

        // Same exit sequence as the back button and the back key: package-limited broadcast,
        // finish, crop_out animation.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent broadCastIntent = new Intent("finish_croprotate_view");
                broadCastIntent.setPackage(getPackageName());
                sendBroadcast(broadCastIntent);
                finish();
                overridePendingTransition(0, R.anim.crop_out);
            }
        });

        // Starts a save. If a skew mode is active, its result is first copied into workingBitmap
        // and editMode returns to rotate.
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (editMode != 0) {
                        editMode = 0;
                        workingBitmap = skewView
                                .getCurrentBitmap()
                                .copy(Bitmap.Config.ARGB_8888,
                                        true);
                    }
                    // A save already in flight is cancelled and dropped before the new task is
                    // created, because an AsyncTask instance can only be executed once.
                    if (cropTask != null) {
                        cropTask.cancel(true);
                        cropTask = null;
                    }
                    cropTask = new CropSaveTask();
                    cropTask.execute(workingBitmap);
                }catch (Exception e){}
            }
        });
    }

    /**
     * Binds every view by id and sets the starting look. It must run after setContentView and
     * before setupListeners.
     */
    public final void findViews() {
        customSizeLayout = (LinearLayout) findViewById(R.id.custom_size);
        widthText = (TextView) findViewById(R.id.width_text);
        heightText = (TextView) findViewById(R.id.height_text);
        backButton = (ImageView) findViewById(R.id.back_btn);
        imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        skewView = (ImageSkewView) findViewById(R.id.skew_view);
        cropPanel = (CropImageView) findViewById(R.id.crop_panel);
        coverView = (CoverView) findViewById(R.id.cover_view);
        loadingView = (RotateLoading) findViewById(R.id.loading_image);
        rotateText = (TextView) findViewById(R.id.rotate_text);
        rotateSeekBar = (SeekBar) findViewById(R.id.rotate_seekbar);
        rotateCcwButton = (ImageView) findViewById(R.id.rotate_ccw);
        skewXButton = (ImageView) findViewById(R.id.skew_x);
        rotateButton = (ImageView) findViewById(R.id.rotate);
        skewYButton = (ImageView) findViewById(R.id.skew_y);
        mirrorButton = (ImageView) findViewById(R.id.horizontal_mirror);
        customRatioLayout = (LinearLayout) findViewById(R.id.crop_custom);
        ratio1x1Layout = (LinearLayout) findViewById(R.id.crop_1_1);
        ratio4x5Layout = (LinearLayout) findViewById(R.id.crop_4_5);
        ratio4x3Layout = (LinearLayout) findViewById(R.id.crop_4_3);
        ratio2x1Layout = (LinearLayout) findViewById(R.id.crop_2_1);
        ratio2x3Layout = (LinearLayout) findViewById(R.id.crop_2_3);
        coverRatioLayout = (LinearLayout) findViewById(R.id.crop_cover);
        ratio16x9Layout = (LinearLayout) findViewById(R.id.crop_16_9);
        ratio9x16Layout = (LinearLayout) findViewById(R.id.crop_9_16);
        ratio3x4Layout = (LinearLayout) findViewById(R.id.crop_3_4);
        ratio3x2Layout = (LinearLayout) findViewById(R.id.crop_3_2);
        customRatioImage = (ImageView) findViewById(R.id.crop_custom_image);
        ratio1x1Image = (ImageView) findViewById(R.id.crop_1_1_image);
        ratio4x5Image = (ImageView) findViewById(R.id.crop_4_5_image);
        ratio4x3Image = (ImageView) findViewById(R.id.crop_4_3_image);
        ratio2x1Image = (ImageView) findViewById(R.id.crop_2_1_image);
        ratio2x3Image = (ImageView) findViewById(R.id.crop_2_3_image);
        coverRatioImage = (ImageView) findViewById(R.id.crop_cover_image);
        ratio16x9Image = (ImageView) findViewById(R.id.crop_16_9_image);
        ratio9x16Image = (ImageView) findViewById(R.id.crop_9_16_image);
        ratio3x4Image = (ImageView) findViewById(R.id.crop_3_4_image);
        ratio3x2Image = (ImageView) findViewById(R.id.crop_3_2_image);
        customRatioText = (TextView) findViewById(R.id.crop_custom_text);
        ratio1x1Text = (TextView) findViewById(R.id.crop_1_1_text);
        ratio4x5Text = (TextView) findViewById(R.id.crop_4_5_text);
        ratio4x3Text = (TextView) findViewById(R.id.crop_4_3_text);
        ratio2x1Text = (TextView) findViewById(R.id.crop_2_1_text);
        ratio2x3Text = (TextView) findViewById(R.id.crop_2_3_text);
        coverRatioText = (TextView) findViewById(R.id.crop_cover_text);
        ratio16x9Text = (TextView) findViewById(R.id.crop_16_9_text);
        ratio9x16Text = (TextView) findViewById(R.id.crop_9_16_text);
        ratio3x4Text = (TextView) findViewById(R.id.crop_3_4_text);
        ratio3x2Text = (TextView) findViewById(R.id.crop_3_2_text);
        exitButton = (ImageView) findViewById(R.id.btn_exit);
        commitButton = (ImageView) findViewById(R.id.btn_commit);
        // 45 is the zero point of the 0–90 rotate range, matching rotateProgress and editMode 0.
        rotateSeekBar.setProgress(45);
        // The accent colour comes from a resource chosen by variant. The rotate button is marked
        // selected because rotate is the starting mode: by tint in one variant, by a selected
        // drawable in the others.
        if (AppVariant.isPosterMaker(getPackageName())) {
            accentColor = getResources().getColor(R.color.poster_maker_accent_color);
            rotateButton.setColorFilter(accentColor);
        } else if (AppVariant.isArtCamEditor(getPackageName())) {
            accentColor = getResources().getColor(R.color.art_cam_editor_accent_color);
            rotateButton.setImageResource(R.drawable.art_rotate_selected);
        } else {
            accentColor = getResources().getColor(R.color.accent_color);
            rotateButton.setImageResource(R.drawable.rotate_selected);
        }
    }

    /**
     * Builds the screen and loads the shared bitmap. A missing bitmap or any exception, including
     * OutOfMemoryError, ends in an error toast and finish.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout and status-bar treatment depend on the app variant.
            if (AppVariant.isCutBg(getPackageName())) {
                ActivityUtils.setStatusBarColor(this, getResources()
                        .getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_crop_rotate_for_cutbg);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_crop_rotate_for_poster);
                // From API 23 (M) the status bar colour is set directly on the window; older
                // versions get a fullscreen window instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(0xff0b0b0b);
                } else {
                    Window w = getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                ActivityUtils.setStatusBarColor(this, getResources()
                        .getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_crop_rotate);
            }
            // findViews must come first, because setupListeners dereferences the fields it fills.
            findViews();
            setupListeners();
            // Editing needs both the input bitmap and the image view; without either, the activity
            // closes with an error toast.
            if (CropAndRotateActivity.sharedBitmap != null &&
                    mainImage != null) {
                this.imageWidth = sharedBitmap.getWidth();
                this.imageHeight = sharedBitmap.getHeight();
                widthText.setText(imageWidth + "");
                heightText.setText(imageHeight + "");
                // Two mutable copies in the source configuration: originalBitmap stays unedited,
                // and workingBitmap is the one changed and displayed.
                originalBitmap = sharedBitmap.copy(sharedBitmap.getConfig(), true);
                workingBitmap = sharedBitmap.copy(sharedBitmap.getConfig(), true);
                mainImage.setImageBitmap(workingBitmap);
                // Fits the whole bitmap to the view with zoom disabled, so bitmapRect depends only
                // on the layout and the bitmap size.
                mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                mainImage.setScaleEnabled(false);
                // This first read can come before the view has been laid out. The crop panel
                // receives it now, and the delayed block reads it again.
                bitmapRect = mainImage.getBitmapRect();
                cropPanel.setCropRect(bitmapRect);
                // After 300 ms the layout has had time to complete, so the fitted rectangle
                // reflects the view's real size.
                getWindow().getDecorView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            bitmapRect = mainImage.getBitmapRect();
                            // Selecting the original option fills the labels with the image size
                            // and shapes the crop panel before it becomes visible.
                            customRatioLayout.performClick();
                            cropPanel.setVisibility(View.VISIBLE);
                            // skewView is sized exactly to the fitted rectangle, then takes over
                            // the display from mainImage. Its bitmap is set in a queued runnable,
                            // after the new layout params.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skewView
                                    .getLayoutParams();
                            params.width = Math.round(bitmapRect.width());
                            params.height = Math.round(bitmapRect.height());
                            skewView.setLayoutParams(params);
                            skewView.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps mainImage measured, so its getBitmapRect stays valid
                            // for the rotate button.
                            mainImage.setVisibility(View.INVISIBLE);
                            skewView.post(new Runnable() {

                                @Override
                                public void run() {
                                    skewView.setBitmap(workingBitmap);
                                }
                            });
                            coverView.setRectF(bitmapRect);
                        } catch (Exception e) {
                            finish();
                            ToastUtils.makeText(CropAndRotateActivity.this, R.string.error, 0).show();
                        }
                    }
                }, 300);
            } else {
                finish();
                ToastUtils.makeToast(this, getResources().getText(R.string.error),
                        0).show();
            }
            // Removes the window background, because the layout draws the whole screen.
            getWindow().setBackgroundDrawable(null);
            // FLAG_SECURE makes the system treat the window content as secure. That blocks
            // screenshots and showing it on non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception | OutOfMemoryError ee) {
            finish();
            ToastUtils.makeToast(this, getResources().getText(R.string.error),
                    0).show();
        }
    }

    /**
     * Frees everything this activity holds. Each bitmap is recycled only if it exists and is not
     * already recycled, and the field is then nulled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release shared bitmap once the screen finishes; a recreated screen still reads it.
        if (sharedBitmap != null && isFinishing()) {
            sharedBitmap = null;
        }
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // Detaches the drawable's callback and clears the image, so the drawable no longer holds a
        // reference to the view.
        if (mainImage != null) {
            Drawable drawable = mainImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            mainImage.setImageDrawable(null);
            mainImage = null;
        }
    }

    /**
     * The back key follows the same exit sequence as the exit button and returns true, so the
     * default back handling never runs. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent broadCastIntent = new Intent("finish_croprotate_view");
            broadCastIntent.setPackage(getPackageName());
            sendBroadcast(broadCastIntent);
            finish();
            overridePendingTransition(0, R.anim.crop_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean logging = AppConfig.debug;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean logging = AppConfig.debug;
    }

    /**
     * Cancels a running save when the activity leaves the screen. cancel(true) may interrupt the
     * worker. A cancelled task reports through onCancelled instead of onPostExecute, so no
     * broadcast or finish follows.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (cropTask != null) {
                cropTask.cancel(true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The save runs in three phases. onPreExecute captures views and values on the UI thread,
     * doInBackground crops, scales and writes the JPEG, and onPostExecute closes the activity or
     * shows an error.
     */
    public final class CropSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Copies taken on the UI thread in onPreExecute, so the background step reads no view.
         */
        private RectF cropRect;
        private Bitmap decorBm;
        private String widthValue;
        private String heightValue;

        /**
         * Shows the spinner, then captures the crop rectangle, a drawing of the image area and the
         * label text. If any capture fails, the failure is swallowed and the fields stay null.
         * doInBackground then fails on them and returns null, which produces the error toast.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            try {
                // The crop rectangle is copied, so later changes to the panel's own rectangle do
                // not move this save's crop.
                cropRect = new RectF(cropPanel.getCropRect());
                // The snapshot has the same size as imageLayout. draw renders its children with
                // their current rotation, scale and skew, so the saved pixels are what is on
                // screen, in the coordinates the crop rectangle uses.
                decorBm = Bitmap.createBitmap(imageLayout.getWidth(),
                        imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(decorBm);
                imageLayout.draw(canvas);
                widthValue = widthText.getText().toString();
                heightValue = heightText.getText().toString();
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        /**
         * Crops the snapshot, scales it to the requested size and writes it as a JPEG. Any
         * exception or OutOfMemoryError ends in a null result.
         */
        @Override
        public Bitmap doInBackground(Bitmap... params) {
            Bitmap bm = null;
            try {
                // The crop edges are rounded to whole pixels. A rectangle at left 12.4, top 30.6,
                // size 300.5×200.2 crops at 12, 31 with size 301×200.
                resultBitmap = BitmapUtils.cropBitmap(decorBm,
                        Math.round(cropRect.left),
                        Math.round(cropRect.top),
                        Math.round(cropRect.width()),
                        Math.round(cropRect.height()),
                        true);
                // The original option keeps the crop rectangle's proportions, using the label of
                // its longer side. A 600×400 crop with labels 1200 and 800 gives ratio 1.5 and
                // height (int)(1200/1.5) = 800. A 300×500 crop with height label 1000 gives width
                // (int)(1000/1.6667) = 600.
                if (keepAspectRatio) {
                    float realWidth = cropRect.width();
                    float realHeight = cropRect.height();
                    int newWidth = Integer.valueOf(widthValue);
                    int newHeight = Integer.valueOf(heightValue);
                    if (realWidth > realHeight) {
                        float ratio = realWidth / realHeight;
                        newHeight = (int) (newWidth / ratio);
                    } else {
                        float ratio = realHeight / realWidth;
                        newWidth = (int) (newHeight / ratio);
                    }
                    resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
                            newWidth, newHeight, true);
                } else {
                    resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
                            Integer.valueOf(widthValue),
                            Integer.valueOf(heightValue),
                            true);
                }

                // A fixed file name, so each save overwrites the previous result. JPEG quality 100
                // is the highest the encoder accepts.
                File f = new File(getFilesDir(), "croprotate.jpg");
                FileOutputStream fos = new FileOutputStream(f);
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The absolute path is published under croprotate_result_file_path in the default
                // preferences. apply() writes it to disk asynchronously.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CropAndRotateActivity.this);
                prefs.edit().putString("croprotate_result_file_path", f.getAbsolutePath()).apply();
                fos.flush();
                fos.close();

                return resultBitmap;
            } catch (Exception | OutOfMemoryError e) {
            }
            // Reached only after a caught failure. The null result makes onPostExecute show the
            // error toast instead of closing.
            return bm;
        }

        /**
         * Runs on the UI thread. It stops the spinner, then either broadcasts and finishes with
         * the exit animation, or keeps the editor open with an error toast.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
                if (result != null) {
                    Intent broadCastIntent = new Intent(
                            "finish_croprotate_view");
                    broadCastIntent.setPackage(getPackageName());
                    sendBroadcast(broadCastIntent);
                    finish();
                    overridePendingTransition(0, R.anim.crop_out);
                } else {
                    ToastUtils.makeToast(CropAndRotateActivity.this,
                            R.string.error,
                            0).show();
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Only defers to AsyncTask: a cancelled save neither hides the spinner nor closes the
         * activity.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * The result-taking variant, also deferring to AsyncTask; the annotation limits it to API
         * 11 and later.
         */
        @TargetApi(11)
        @Override
        public void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

    }

}
