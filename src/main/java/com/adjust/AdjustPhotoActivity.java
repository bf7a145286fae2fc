/*
 * Edits a half-size copy of the static sourceBitmap with several adjustment tools, then saves the
 * result as a JPEG and stores its path in default shared preferences. Each tool tab first bakes
 * the previous tool's pending change into editedBitmap through applyPendingEdit. After a delay it
 * sets mode, swaps the visible preview and installs a filter: a ColorMatrix on adjustImageView for
 * the four colour options, a GPUImage filter for hue, curve, sharpness, highlight/shadow and white
 * balance, or HSLView for HSL. Sliders only change the live preview, and editedBitmap changes only
 * when a tool is left or Done is pressed.
 */
package com.adjust;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.base.common.loading.RotateLoading;
import com.s.camera.v2.R;

import app.adjust.FilterAdjuster;
import app.adjust.HighlightShadowAdjuster;
import app.adjust.HslBlueClickListener;
import app.adjust.HslGreenClickListener;
import app.adjust.HslHueRangeListener;
import app.adjust.HslIndigoClickListener;
import app.adjust.HslLightnessRangeListener;
import app.adjust.HslOrangeClickListener;
import app.adjust.HslPinkClickListener;
import app.adjust.HslPurpleClickListener;
import app.adjust.HslRedClickListener;
import app.adjust.HslSaturationRangeListener;
import app.adjust.HslYellowClickListener;
import app.adjust.HueChromaFilter;
import app.adjust.OnRangeChangedListener;
import com.garromex.seekbar.RangeSeekBar;
import com.garromex.seekbar.StepInRangeSeekBar;
import app.adjust.SharpenApplyRunnable;
import app.adjust.SharpenCommitRunnable;
import app.adjust.SharpnessAdjuster;
import app.adjust.ToneCurveFilter;
import app.adjust.WhiteBalanceAdjuster;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import shared.StringUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AdjustPhotoActivity extends AppCompatActivity {
    /**
     * The mode decides which branch applyPendingEdit and commitPreview take. MODE_CONTRAST (1)
     * covers all four ColorMatrix options: contrast, saturation, brightness and tone. They are
     * told apart by the contrastMode, saturationMode, brightnessMode and toneMode flags rather
     * than by their own mode values, so the values 5 and 6 belong to the highlight/shadow and
     * white-balance GPU tools.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_CONTRAST = 1;
    public static final int MODE_HUE = 2;
    public static final int MODE_CURVE = 3;
    public static final int MODE_SHARPNESS = 4;
    public static final int MODE_BRIGHTNESS = 5;

    public static final int MODE_TINT = 6; //白平衡
    public static final int MODE_HSL = 7;
    /**
     * Input image, read once in onCreate. The activity finishes with an error toast when it is
     * null, so it has to be assigned before the activity starts. onCreate replaces it with a
     * half-size copy, and onDestroy drops the reference without recycling it.
     */
    public static Bitmap sourceBitmap;
    /**
     * Untouched copy of the half-size source, made in onCreate and recycled in onDestroy.
     */
    public static Bitmap originalBitmap;
    /**
     * Working image. Every tool preview loads it, each bake replaces it (applyPendingEdit,
     * commitPreview, ColorFilterTask.onPostExecute), and Done compresses it to disk. It is static,
     * so it outlives the activity unless onDestroy recycles and nulls it.
     */
    public static Bitmap editedBitmap;
    /**
     * GPU preview shared by hue, curve, sharpness, highlight/shadow and white balance. Each of
     * those tabs installs its own filter on it, and the bake step reads the filtered image back
     * through getBitmapWithFilterApplied.
     */
    public GPUImageView gpuImageView;
    public ImageView backButton;
    public FrameLayout curveLayout;
    public ImageView curveIcon;
    public TextView curveText;
    /**
     * Custom previews for the curve and HSL tools. hslView also holds resultBitmap, which the bake
     * step copies into editedBitmap when HSL is left.
     */
    public CurveView curveView;
    public HSLView hslView;
    public LinearLayout hslTab;
    public LinearLayout hueTab;
    public LinearLayout curveTab;
    public LinearLayout sharpnessTab;
    public LinearLayout brightnessTab;
    public LinearLayout whiteBalanceTab;
    public ImageView cancelButton;
    public ImageView doneButton;
    public LinearLayout adjustLayout;
    public HorizontalScrollView adjustScrollView;
    public LinearLayout contrastOption;
    public LinearLayout saturationOption;

    public LinearLayout brightnessOption;

    public LinearLayout toneOption;
    public ImageView contrastIcon;
    public ImageView saturationIcon;
    public ImageView brightnessIcon;
    public ImageView toneIcon;
    public ImageView hslIcon;
    public ImageView hueIcon;
    public ImageView sharpnessIcon;
    public ImageView whiteBalanceIcon;
    public TextView contrastText;
    public TextView saturationText;
    public TextView brightnessText;
    public TextView toneText;
    public TextView hslText;
    public TextView hueText;
    public TextView sharpnessText;
    public TextView whiteBalanceText;
    public SeekBar adjustSeekBar;

    /**
     * Floating label for the value being dragged. Slider listeners show it, and hideValueRunnable
     * fades it out.
     */
    public TextView valueText;
    /**
     * Spinner shown while Done writes the file. The HSL tab also hands it to hslView.
     */
    public RotateLoading loadingView;
    /**
     * Tool whose preview is on screen. applyPendingEdit and commitPreview read it to choose how to
     * bake, and the tab handlers read it to choose the 400 ms wait. It starts at MODE_NONE, for
     * which both bake methods do nothing.
     */
    public int mode = MODE_NONE;
    /**
     * Each colour option keeps two numbers. The percent is the slider-facing amount, and it
     * survives switches between options. The value is the coefficient updateColorFilter puts into
     * that option's matrix, recomputed from the percent whenever the option opens. Neutral
     * percents are 100 for contrast and saturation and 0 for brightness and tone.
     */
    public float contrastValue = 0;
    public float contrastPercent = 100;
    public float saturationValue = 0;
    public float saturationPercent = 100;
    public float brightnessValue = 0;
    public float brightnessPercent = 0;
    public float toneValue = 0;
    public float tonePercent = 0;
    /**
     * One matrix per colour option, created lazily by updateColorFilter and set to null after
     * ColorFilterTask bakes them. combinedMatrix is their product, and both the live preview and
     * ColorFilterTask use it.
     */
    public ColorMatrix contrastMatrix;
    public ColorMatrix saturationMatrix;
    public ColorMatrix brightnessMatrix;
    public ColorMatrix toneMatrix;
    public ColorMatrix combinedMatrix;
    /**
     * Each option handler sets its own flag and clears the other three. updateColorFilter rebuilds
     * only the matrix of the first true flag, checked in the order contrast, saturation,
     * brightness, tone.
     */
    public boolean contrastMode = false;
    public boolean saturationMode = false;
    public boolean brightnessMode = false;
    public boolean toneMode = false;
    /**
     * mainImageView shows editedBitmap at start-up and receives each baked bitmap. Its bitmap
     * rectangle sizes the other previews. adjustImageView is the colour-option preview whose
     * colour filter updateColorFilter sets.
     */
    public ImageViewTouch mainImageView;
    public AdjustImageView adjustImageView;
    /**
     * Drawing paint used only by ColorFilterTask. bindViews turns on anti-aliasing, dithering and
     * bitmap filtering.
     */
    public Paint paint;

    public View hueBar;
    public RangeSeekBar hueSeekBar;
    public RangeSeekBar chromaSeekBar;

    /**
     * Two-colour gradient, white then a hue colour. It is shared by the chroma bar and the HSL
     * saturation bar, and each writer replaces only index 1 before calling setColors.
     */
    public int[] hueGradientColors;

    public View curveRgbBar;
    public View curveBarRgb;
    public ImageView curveBarRgbSelected;
    public View curveBarRed;
    public ImageView curveBarRedSelected;
    public View curveBarGreen;
    public ImageView curveBarGreenSelected;
    public View curveBarBlue;
    public ImageView curveBarBlueSelected;
    public ImageButton curveBarResetButton;

    public LinearLayout sharpnessLayout;
    public SeekBar sharpnessSeekBar;
    /**
     * Last user progress of the sharpness bar, read when the sharpness preview is baked.
     */
    public int sharpnessValue;

    public LinearLayout brightnessLayout;
    public SeekBar highlightSeekBar;
    public SeekBar shadowSeekBar;

    public LinearLayout whiteBalanceBar;
    public StepInRangeSeekBar temperatureSeekBar;
    public StepInRangeSeekBar tintSeekBar;
    /**
     * Created anew each time the hue tab opens. The hue and chroma listeners write its fields and
     * shader uniforms directly, so it has to exist before either bar reports a change.
     */
    public HueChromaFilter hueFilter;
    /**
     * Adjuster for the current GPU tool, replaced when the sharpness, highlight/shadow or
     * white-balance tab opens. The sliders of those three tools drive it through adjust and
     * adjustSecondary, and the sharpness bake step calls it too.
     */
    public FilterAdjuster activeFilter;

    public View hslBar;
    public RangeSeekBar hslHueSeekBar;
    public RangeSeekBar hslSaturationSeekBar;

    public RangeSeekBar hslLightnessSeekBar;
    public ImageButton hslRedButton;
    public ImageButton hslOrangeButton;
    public ImageButton hslYellowButton;
    public ImageButton hslGreenButton;
    public ImageButton hslBlueButton;
    public ImageButton hslIndigoButton;
    public ImageButton hslPurpleButton;
    public ImageButton hslPinkButton;

    public float[] hslValues;
    /**
     * Reusable two-entry colour array for the HSL hue bar gradient.
     */
    public int[] hslColorTemp = new int[2];
    /**
     * Seven stops that hueToColor blends between. The first and last are both red, so the wheel
     * closes on itself.
     */
    public static final int[] hueColors;

    public HashMap<HSLView.colorRange, float[]> hslRangeColors = new HashMap();

    /**
     * Fades valueText out over 500 ms and hides it. Slider listeners post it 500 ms after a drag
     * ends. They remove it when they make a hidden label visible again. Exceptions are swallowed,
     * including the one thrown when valueText is null.
     */
    public Runnable hideValueRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(500);
                valueText.startAnimation(fadeOut);
                valueText.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    };
    /**
     * Sets the image alpha of all eight HSL colour buttons to 0, so only a button given alpha 255
     * afterwards shows as chosen. The HSL tab does this and then lights the red button.
     */
    public static void hideHslChoiceButtons(AdjustPhotoActivity adjustPhotoActivity) {
        adjustPhotoActivity.hslRedButton.setImageAlpha(0);
        adjustPhotoActivity.hslOrangeButton.setImageAlpha(0);
        adjustPhotoActivity.hslYellowButton.setImageAlpha(0);
        adjustPhotoActivity.hslGreenButton.setImageAlpha(0);
        adjustPhotoActivity.hslBlueButton.setImageAlpha(0);
        adjustPhotoActivity.hslIndigoButton.setImageAlpha(0);
        adjustPhotoActivity.hslPurpleButton.setImageAlpha(0);
        adjustPhotoActivity.hslPinkButton.setImageAlpha(0);
    }
    static {
        hueColors = new int[]{
                Color.RED,
                Color.MAGENTA,
                Color.BLUE,
                Color.CYAN,
                Color.GREEN,
                Color.YELLOW,
                Color.RED
        };
    }
    /**
     * Maps an angle in radians to a colour on the hueColors wheel. Dividing by 2π gives a fraction
     * of a turn, one turn is added to negatives, and out-of-range results clamp to red. The
     * fraction times 6 picks a segment, and the remainder blends that segment's two stops channel
     * by channel through interpolate. Example: 0.5 rad is 0.0796 of a turn and 0.477 segments.
     * That gives index 0 (red to magenta), fraction 0.477 and blue = round(255 × 0.477) = 122, so
     * the colour is (255, 0, 122).
     */
    public static int hueToColor(AdjustPhotoActivity adjustPhotoActivity, float hueAngle) {
        float normalizedHue = (float) (((double) hueAngle) / 6.283185307179586d);
        // Only one turn is added, so angles below −2π stay negative and fall into the clamp below.
        // For example, −7 gives −1.114 + 1 = −0.114, which returns red.
        if (normalizedHue < 0.0f) {
            normalizedHue += 1.0f;
        }
        if (normalizedHue <= 0.0f) {
            return hueColors[0];
        }
        if (normalizedHue >= 1.0f) {
            return hueColors[hueColors.length - 1];
        }
        // There are six segments between seven stops. normalizedHue is strictly between 0 and 1
        // here, so baseIndex stays in 0..5 and baseIndex + 1 never passes index 6.
        float position = (float) (hueColors.length - 1);
        normalizedHue *= position;
        int baseIndex = (int) normalizedHue;
        float fraction = normalizedHue - ((float) baseIndex);
        int startColor = hueColors[baseIndex];
        int endColor = hueColors[baseIndex + 1];
        return Color.argb(
                adjustPhotoActivity.interpolate(Color.alpha(startColor), Color.alpha(endColor), fraction),
                adjustPhotoActivity.interpolate(Color.red(startColor), Color.red(endColor), fraction),
                adjustPhotoActivity.interpolate(Color.green(startColor), Color.green(endColor), fraction),
                adjustPhotoActivity.interpolate(Color.blue(startColor), Color.blue(endColor), fraction)
        );
    }
    /**
     * Rebuilds the matrix of the active colour option from its value. It then multiplies all four
     * matrices into combinedMatrix and sets that as adjustImageView's colour filter. Matrices of
     * inactive options keep what they held, so a contrast set earlier stays in the preview while
     * saturation is dragged. Null matrices, as left by ColorFilterTask after a bake, start as
     * identity.
     */
    public static void updateColorFilter(AdjustPhotoActivity adjustPhotoActivity) {
        if (adjustPhotoActivity.combinedMatrix == null) {
            adjustPhotoActivity.combinedMatrix = new ColorMatrix();
        }
        if (adjustPhotoActivity.toneMatrix == null) {
            adjustPhotoActivity.toneMatrix = new ColorMatrix();
        }
        if (adjustPhotoActivity.brightnessMatrix == null) {
            adjustPhotoActivity.brightnessMatrix = new ColorMatrix();
        }
        if (adjustPhotoActivity.saturationMatrix == null) {
            adjustPhotoActivity.saturationMatrix = new ColorMatrix();
        }
        if (adjustPhotoActivity.contrastMatrix == null) {
            adjustPhotoActivity.contrastMatrix = new ColorMatrix();
        }
        // Scaling a channel by c and adding 128 × (1 − c) keeps mid-grey fixed. With c = 1.5 the
        // offset is −64, so a channel at 128 becomes 192 − 64 = 128, while 200 becomes 300 − 64 =
        // 236.
        float contrastShiftFactor = 128.0f * (1.0f - adjustPhotoActivity.contrastValue);
        if (adjustPhotoActivity.contrastMode) {
            adjustPhotoActivity.contrastMatrix.set(new float[]{
                    adjustPhotoActivity.contrastValue, 0.0f, 0.0f, 0.0f, contrastShiftFactor,
                    0.0f, adjustPhotoActivity.contrastValue, 0.0f, 0.0f, contrastShiftFactor,
                    0.0f, 0.0f, adjustPhotoActivity.contrastValue, 0.0f, contrastShiftFactor,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            });
        } else if (adjustPhotoActivity.saturationMode) {
            // setSaturation builds the standard luminance-weighted matrix. A value of 1 leaves
            // colours unchanged and 0 turns them grey. Slider progress 50 maps to 1 and progress 0
            // to 0.
            adjustPhotoActivity.saturationMatrix.reset();
            adjustPhotoActivity.saturationMatrix.setSaturation(adjustPhotoActivity.saturationValue);
        } else {
            if (adjustPhotoActivity.brightnessMode) {
                // Adds brightnessValue to R, G and B alike. The slider maps progress p to p − 50,
                // so progress 80 adds 30 to each channel, and the colour filter clamps the result
                // to 0..255.
                adjustPhotoActivity.brightnessMatrix.reset();
                adjustPhotoActivity.brightnessMatrix.set(new float[]{
                        1.0f, 0.0f, 0.0f, 0.0f, adjustPhotoActivity.brightnessValue,
                        0.0f, 1.0f, 0.0f, 0.0f, adjustPhotoActivity.brightnessValue,
                        0.0f, 0.0f, 1.0f, 0.0f, adjustPhotoActivity.brightnessValue,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                });
            } else if (adjustPhotoActivity.toneMode) {
                adjustPhotoActivity.toneMatrix.reset();
                // A positive tone adds its value to red only, and the other branch adds the
                // magnitude of a non-positive tone to green. Slider progress 100 gives +20 on red,
                // progress 0 gives +20 on green, and progress 50 adds nothing.
                if (adjustPhotoActivity.toneValue > 0.0f) {
                    adjustPhotoActivity.toneMatrix.set(new float[]{
                            1.0f, 0.0f, 0.0f, 0.0f, adjustPhotoActivity.toneValue,
                            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
                            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                    });
                } else {
                    float tempTone = -adjustPhotoActivity.toneValue;
                    adjustPhotoActivity.toneValue = tempTone;
                    adjustPhotoActivity.toneMatrix.set(new float[]{
                            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                            0.0f, 1.0f, 0.0f, 0.0f, tempTone,
                            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
                            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                    });
                }
            }
        }
        // postConcat applies its argument after what the matrix already holds, so pixels pass
        // tone, then saturation, then brightness, then contrast. Changing this order changes the
        // result, because stretching around 128 does not commute with the per-channel offsets.
        adjustPhotoActivity.combinedMatrix.reset();
        adjustPhotoActivity.combinedMatrix.postConcat(adjustPhotoActivity.toneMatrix);
        adjustPhotoActivity.combinedMatrix.postConcat(adjustPhotoActivity.saturationMatrix);
        adjustPhotoActivity.combinedMatrix.postConcat(adjustPhotoActivity.brightnessMatrix);
        adjustPhotoActivity.combinedMatrix.postConcat(adjustPhotoActivity.contrastMatrix);
        adjustPhotoActivity.adjustImageView.setColorMatrixColorFilter(new ColorMatrixColorFilter(adjustPhotoActivity.combinedMatrix));
    }
    /**
     * Bakes the current GPU or HSL preview into editedBitmap and shows it in mainImageView, as
     * applyPendingEdit does, but has no branch for MODE_CONTRAST. The four colour-option handlers
     * call it, so switching among those options keeps their matrices live instead of baking them.
     * For modes 0 and 1 nothing happens, and exceptions are swallowed.
     */
    public static void commitPreview(AdjustPhotoActivity adjustPhotoActivity) {
        try {
            int i = adjustPhotoActivity.mode;
            if (i == 2) {
                // getBitmapWithFilterApplied renders the image GPUImage holds through its current
                // filter into a new bitmap. Hue, curve, highlight/shadow and white balance all
                // bake this same way.
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase != null) {
                    imageViewTouchBase.setImageBitmap(editedBitmap);
                }
            } else if (i == 3) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase2 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase2 != null) {
                    imageViewTouchBase2.setImageBitmap(editedBitmap);
                }
            } else if (i == 4) {
                // The sharpness filter is pushed to a final strength before baking. Progress 8 or
                // more gives progress − 7 (10 gives 3), and anything lower gives 1.
                // SharpenCommitRunnable is then run 150 ms after the render request is queued.
                int i2 = adjustPhotoActivity.sharpnessValue;
                if (i2 >= 8) {
                    adjustPhotoActivity.activeFilter.adjust(((float) i2) - 7.0f);
                } else {
                    adjustPhotoActivity.activeFilter.adjust(1.0f);
                }
                adjustPhotoActivity.gpuImageView.requestRender();
                adjustPhotoActivity.getWindow().getDecorView().postDelayed(new SharpenCommitRunnable(adjustPhotoActivity), 150L);
            } else if (i == 5) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase3 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase3 != null) {
                    imageViewTouchBase3.setImageBitmap(editedBitmap);
                }
            } else if (i == 6) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase4 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase4 != null) {
                    imageViewTouchBase4.setImageBitmap(editedBitmap);
                }
            } else if (i == 7) {
                // HSL keeps its own result in hslView.resultBitmap, and a mutable ARGB_8888 copy
                // of it becomes editedBitmap. If resultBitmap is null, or the copy throws or runs
                // out of memory, editedBitmap is set to null.
                Bitmap copy = null;
                Bitmap bitmap = adjustPhotoActivity.hslView.resultBitmap;
                if (bitmap != null) {
                    try {
                        copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e2) {
                    }
                }
                editedBitmap = copy;
                ImageViewTouchBase imageViewTouchBase5 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase5 != null) {
                    imageViewTouchBase5.setImageBitmap(editedBitmap);
                }
            }
        } catch (Exception e3) {
        }
    }
    /**
     * Called first by each tab handler and by Done, so the change of the tool being left is baked
     * into editedBitmap before the next tool loads it. Mode 1 hands the current editedBitmap to
     * ColorFilterTask, which applies combinedMatrix in the background and replaces editedBitmap
     * only later. Modes 2 to 7 behave as in commitPreview, except that sharpness schedules
     * SharpenApplyRunnable. Modes 1 and 4 finish asynchronously, which is why callers wait 400 ms
     * after them.
     */
    public static void applyPendingEdit(AdjustPhotoActivity adjustPhotoActivity) {
        try {
            int i = adjustPhotoActivity.mode;
            Bitmap bitmap = null;
            if (i == 1) {
                // The inner-class task is tied to this activity: it reads combinedMatrix and
                // paint, and resets the percent and matrix fields when it finishes.
                adjustPhotoActivity.new ColorFilterTask().execute(editedBitmap);
            } else if (i == 2) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase != null) {
                    imageViewTouchBase.setImageBitmap(editedBitmap);
                }
            } else if (i == 3) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase2 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase2 != null) {
                    imageViewTouchBase2.setImageBitmap(editedBitmap);
                }
            } else if (i == 4) {
                int i2 = adjustPhotoActivity.sharpnessValue;
                if (i2 >= 8) {
                    adjustPhotoActivity.activeFilter.adjust(((float) i2) - 7.0f);
                } else {
                    adjustPhotoActivity.activeFilter.adjust(1.0f);
                }
                adjustPhotoActivity.gpuImageView.requestRender();
                adjustPhotoActivity.getWindow().getDecorView().postDelayed(new SharpenApplyRunnable(adjustPhotoActivity), 150L);
            } else if (i == 5) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase3 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase3 != null) {
                    imageViewTouchBase3.setImageBitmap(editedBitmap);
                }
            } else if (i == 6) {
                editedBitmap = adjustPhotoActivity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                ImageViewTouchBase imageViewTouchBase4 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase4 != null) {
                    imageViewTouchBase4.setImageBitmap(editedBitmap);
                }
            } else if (i == 7) {
                Bitmap bitmap2 = adjustPhotoActivity.hslView.resultBitmap;
                if (bitmap2 != null) {
                    try {
                        bitmap = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e2) {
                    }
                }
                editedBitmap = bitmap;
                ImageViewTouchBase imageViewTouchBase5 = adjustPhotoActivity.mainImageView;
                if (imageViewTouchBase5 != null) {
                    imageViewTouchBase5.setImageBitmap(editedBitmap);
                }
            }
        } catch (Exception e3) {
        }
    }
    /**
     * Sets the HSL hue, saturation and lightness bars, in that order, from the three values.
     * Despite the parameter names, leftValue goes to saturation and rightValue to lightness. Any
     * bar that is null is skipped.
     */
    public static void setHslProgress(AdjustPhotoActivity adjustPhotoActivity, float progressValue, float leftValue, float rightValue) {
        RangeSeekBar rangeSeekBar = adjustPhotoActivity.hslHueSeekBar;
        if (rangeSeekBar != null) {
            rangeSeekBar.setProgress(progressValue);
        }
        RangeSeekBar rangeSeekBar2 = adjustPhotoActivity.hslSaturationSeekBar;
        if (rangeSeekBar2 != null) {
            rangeSeekBar2.setProgress(leftValue);
        }
        RangeSeekBar rangeSeekBar3 = adjustPhotoActivity.hslLightnessSeekBar;
        if (rangeSeekBar3 != null) {
            rangeSeekBar3.setProgress(rightValue);
        }
    }
    /**
     * Marks one tool as chosen. Every icon and label is first reset to its unselected drawable and
     * white text. Then the one whose icon is view gets its selected drawable and the accent text
     * colour. A view that matches no icon leaves all nine unselected. The poster-maker and art-cam
     * variants also pass each icon to StringUtils.applyColorFilter: the variant accent resource
     * for the chosen one, the white resource for the rest.
     */
    public static void selectTab(AdjustPhotoActivity adjustPhotoActivity, View view) {
        adjustPhotoActivity.contrastIcon.setImageResource(R.drawable.ic_contrast_icon);
        adjustPhotoActivity.contrastText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
        adjustPhotoActivity.saturationText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.brightnessIcon.setImageResource(R.drawable.ic_brightness_icon);
        adjustPhotoActivity.brightnessText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.toneIcon.setImageResource(R.drawable.ic_tone_icon);
        adjustPhotoActivity.toneText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.hslIcon.setImageResource(R.drawable.ic_hsl_icon);
        adjustPhotoActivity.hslText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.hueIcon.setImageResource(R.drawable.ic_hue_icon);
        adjustPhotoActivity.hueText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.curveIcon.setImageResource(R.drawable.ic_curve_icon);
        adjustPhotoActivity.curveText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.sharpnessIcon.setImageResource(R.drawable.ic_sharpness_icon);
        adjustPhotoActivity.sharpnessText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        adjustPhotoActivity.whiteBalanceIcon.setImageResource(R.drawable.ic_white_balance_icon);
        adjustPhotoActivity.whiteBalanceText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.white_text_color));
        // The comparisons below are by reference against the icon fields, so callers have to pass
        // the icon view itself, not its tab or label.
        AdjustPhotoActivity adjustPhotoActivity2 = adjustPhotoActivity;
        if (view == adjustPhotoActivity2.contrastIcon) {
            adjustPhotoActivity.contrastIcon.setImageResource(R.drawable.ic_contrast_select_icon);
            adjustPhotoActivity.contrastText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            // Only these two variants recolour icons. Other packages rely on the drawable swap
            // alone.
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.saturationIcon) {
            // Saturation is the one icon swapped per variant rather than colour-filtered. Each
            // variant has its own selected drawable, and every other branch puts back the plain
            // unselected one.
            adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_select_icon);
            adjustPhotoActivity.saturationText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.poster_ic_saturation_select_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.art_ic_saturation_select_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.brightnessIcon) {
            adjustPhotoActivity.brightnessIcon.setImageResource(R.drawable.ic_brightness_select_icon);
            adjustPhotoActivity.brightnessText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.toneIcon) {
            adjustPhotoActivity.toneIcon.setImageResource(R.drawable.ic_tone_select_icon);
            adjustPhotoActivity.toneText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.hslIcon) {
            adjustPhotoActivity.hslIcon.setImageResource(R.drawable.ic_hsl_select_icon);
            adjustPhotoActivity.hslText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.hueIcon) {
            adjustPhotoActivity.hueIcon.setImageResource(R.drawable.ic_hue_select_icon);
            adjustPhotoActivity.hueText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.curveIcon) {
            adjustPhotoActivity.curveIcon.setImageResource(R.drawable.ic_curve_select_icon);
            adjustPhotoActivity.curveText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.sharpnessIcon) {
            adjustPhotoActivity.sharpnessIcon.setImageResource(R.drawable.ic_sharpness_select_icon);
            adjustPhotoActivity.sharpnessText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.whiteBalanceIcon);
            }
        } else if (view == adjustPhotoActivity2.whiteBalanceIcon) {
            adjustPhotoActivity.whiteBalanceIcon.setImageResource(R.drawable.ic_white_balance_select_icon);
            adjustPhotoActivity.whiteBalanceText.setTextColor(adjustPhotoActivity.getResources().getColor(R.color.accent_color));
            if (AppVariant.isPosterMaker(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.poster_maker_accent_color, adjustPhotoActivity.whiteBalanceIcon);
            } else if (AppVariant.isArtCamEditor(adjustPhotoActivity.getPackageName())) {
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.contrastIcon);
                adjustPhotoActivity.saturationIcon.setImageResource(R.drawable.ic_saturation_icon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.brightnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.toneIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hslIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.hueIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.curveIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.text_color_white, adjustPhotoActivity.sharpnessIcon);
                StringUtils.applyColorFilter(adjustPhotoActivity, R.color.art_cam_editor_accent_color, adjustPhotoActivity.whiteBalanceIcon);
            }
        }
    }

    /**
     * Linear blend rounded to the nearest integer. With start 255, end 0 and proportion 0.4113, it
     * gives round(−104.9) + 255 = −105 + 255 = 150. hueToColor only passes proportions in [0, 1),
     * so channels stay within their two stops.
     */
    public final int interpolate(int start, int end, float proportion) {
        return Math.round(((float) (end - start)) * proportion) + start;
    }

    /**
     * Wires every control once, after bindViews has filled the fields, since each registration
     * dereferences a field. The tab handlers share one pattern: bake the old tool, compute the
     * wait, mark the icon, then post the setup that changes mode, filter and visibilities.
     */
    public final void bindListeners() {
        // The back arrow, the cancel button and the system back key all close without saving. Each
        // sends the same finish_adjustphoto_view broadcast, and setPackage limits its delivery to
        // receivers in this app's package.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("finish_adjustphoto_view");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                finish();
                overridePendingTransition(0, R.anim.anim_adjust_out);
            }
        });

        hslTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                // Leaving the colour options (mode 1) or sharpness (mode 4) starts asynchronous
                // baking, so the setup waits 400 ms. Other modes bake synchronously, and with a
                // delay of 0 the setup runs on the next pass of the message loop.
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, hslIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only hslView and the HSL bar stay visible. hslView also receives the
                            // loading spinner.
                            mode = MODE_HSL;
                            gpuImageView.setVisibility(View.GONE);
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.VISIBLE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.VISIBLE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                            AdjustPhotoActivity.this.hslView.setHslSpinKitView(loadingView);

                            // Clears all eight colour buttons and lights red, matching the red
                            // range selected below.
                            hideHslChoiceButtons(AdjustPhotoActivity.this);
                            hslRedButton.setImageAlpha(255);

                        } catch (Exception e) {
                        }

                        // Posted so that setBitmap runs after this runnable has made hslView
                        // visible. It gives hslView the freshly baked editedBitmap.
                        hslView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AdjustPhotoActivity.this.hslView.setBitmap(editedBitmap);

                                    // The gradients are recoloured only when the view was on
                                    // another range. hueToColor(0.5) ≈ (255, 0, 122) and
                                    // hueToColor(5.6666665) ≈ (255, 150, 0) become the hue bar's
                                    // ends. hueToColor(6.25) ≈ (255, 8, 0), almost pure red,
                                    // replaces the saturation bar's end.
                                    HSLView.colorRange currentRange = AdjustPhotoActivity.this.hslView.getCurrentRange();
                                    HSLView.colorRange colorrange = HSLView.colorRange.red;

                                    if (currentRange != colorrange) {
                                        // Recolor the hue and saturation bar gradients
                                        GradientDrawable gradientDrawableHue = (GradientDrawable) hslHueSeekBar.getProgressDrawable();
                                        hslColorTemp[0] = hueToColor(AdjustPhotoActivity.this, 0.5f);
                                        hslColorTemp[1] = hueToColor(AdjustPhotoActivity.this, 5.6666665f);
                                        gradientDrawableHue.setColors(hslColorTemp);
                                        hslHueSeekBar.setProgressDrawable(gradientDrawableHue);

                                        GradientDrawable hslGradientDrawable2 = (GradientDrawable) hslSaturationSeekBar.getProgressDrawable();
                                        hueGradientColors[1] = hueToColor(AdjustPhotoActivity.this, 6.25f);
                                        hslGradientDrawable2.setColors(hueGradientColors);
                                        hslSaturationSeekBar.setProgressDrawable(hslGradientDrawable2);
                                    }
                                    AdjustPhotoActivity.this.hslView.setCurrentRange(colorrange);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }, delay);
            }
        });

        hueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, hueIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_HUE;
                            // A new filter built with argument 0 on each visit, so values set on
                            // an earlier visit are not carried into it. The hue and chroma bars
                            // themselves are not reset here.
                            hueFilter = new HueChromaFilter(0.0f);
                            gpuImageView.setFilter(hueFilter);
                            gpuImageView.setVisibility(View.VISIBLE);
                            // setImage is queued on gpuImageView so it runs after this runnable
                            // has made the view visible. It loads the editedBitmap that the
                            // preceding bake produced.
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpuImageView.setImage(editedBitmap);
                                }
                            });
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.VISIBLE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }

                    }
                }, delay);

            }
        });
        curveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0L;
                selectTab(AdjustPhotoActivity.this, curveIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_CURVE;
                            gpuImageView.setVisibility(View.VISIBLE);
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpuImageView.setImage(editedBitmap);
                                }
                            });
                            // prepare is posted the same way. The ToneCurveFilter created next
                            // goes to both gpuImageView and curveView as one shared instance, and
                            // curveView also gets the GPU view itself.
                            curveView.post(new Runnable() {
                                @Override
                                public void run() {
                                    curveView.prepare();
                                }
                            });
                            ToneCurveFilter curveFilter = new ToneCurveFilter();
                            gpuImageView.setFilter(curveFilter);
                            curveView.setCurveFilter(curveFilter);
                            curveView.setGpuImageView(gpuImageView);
                            curveView.setVisibility(View.VISIBLE);
                            hslView.setVisibility(View.GONE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            // After 200 ms the curve is reset and the RGB channel button is
                            // clicked. Its listener then selects curve mode 0 and shows only the
                            // RGB marker.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    curveView.reset();
                                    curveBarRgb.performClick();
                                }
                            }, 200);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.VISIBLE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }

                    }
                }, delay);
            }
        });
        sharpnessTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, sharpnessIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_SHARPNESS;
                            // The sharpen filter starts at 0, and SharpnessAdjuster receives 0 and
                            // 10. sharpnessSeekBar feeds it raw progress for the preview, while
                            // the bake step feeds progress − 7, with a minimum of 1.
                            GPUImageSharpenFilter sharpnessFilter = new GPUImageSharpenFilter(0f);
                            activeFilter = new SharpnessAdjuster(sharpnessFilter, 0f, 10f);
                            gpuImageView.setFilter(sharpnessFilter);

                            gpuImageView.setVisibility(View.VISIBLE);
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpuImageView.setImage(editedBitmap);
                                }
                            });
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.VISIBLE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }

                    }
                }, delay);
            }
        });
        brightnessTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_BRIGHTNESS;
                            // GPUImageHighlightShadowFilter is created with shadows 0 and
                            // highlights 1. highlightSeekBar drives the adjuster's adjust and
                            // shadowSeekBar its adjustSecondary.
                            GPUImageHighlightShadowFilter brightnessFilter = new GPUImageHighlightShadowFilter(0f, 1f);
                            activeFilter = new HighlightShadowAdjuster(brightnessFilter, 0f, 10f);
                            gpuImageView.setFilter(brightnessFilter);

                            gpuImageView.setVisibility(View.VISIBLE);
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpuImageView.setImage(editedBitmap);
                                }
                            });
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.VISIBLE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }

                    }
                }, delay);
            }
        });
        whiteBalanceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPendingEdit(AdjustPhotoActivity.this);
                int i = mode;
                final long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, whiteBalanceIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_TINT;
                            // GPUImageWhiteBalanceFilter takes temperature 5000 and tint 0, and
                            // WhiteBalanceAdjuster receives −5 and 5. Both bars are put back to 0
                            // on every visit, so they start together with the fresh filter.
                            GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter(5000.0f, 0f);
                            activeFilter = new WhiteBalanceAdjuster(whiteBalanceFilter, -5.0f, 5.0f);
                            gpuImageView.setFilter(whiteBalanceFilter);

                            gpuImageView.setVisibility(View.VISIBLE);
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpuImageView.setImage(editedBitmap);
                                }
                            });
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.GONE);
                            adjustLayout.setVisibility(View.GONE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.VISIBLE);

                            temperatureSeekBar.setProgress(0f);
                            tintSeekBar.setProgress(0f);
                        } catch (Exception e) {
                        }

                    }
                }, delay);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("finish_adjustphoto_view");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
                overridePendingTransition(0, R.anim.anim_adjust_out);
            }
        });
        // Bakes the current tool and waits the same 400 ms after colour or sharpness work. It then
        // writes editedBitmap on a worker thread as a quality-100 JPEG named adjust.jpg in the
        // app's files directory. On success the absolute path is stored under
        // adjust_result_file_path in default shared preferences, and the screen closes with the
        // finish broadcast.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applyPendingEdit(AdjustPhotoActivity.this);
                    int i = mode;
                    long delay = i == MODE_CONTRAST || i == MODE_SHARPNESS ? 400 : 0;
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.VISIBLE);
                                loadingView.start();
                            }
                            // Compression runs off the main thread. saved is a one-element array
                            // because the UI runnable reads a value the worker sets, and captured
                            // locals have to be effectively final.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final boolean[] saved = {false};
                                    try {
                                        File exportFile = new File(getFilesDir(), "adjust.jpg");
                                        FileOutputStream outputStream = new FileOutputStream(exportFile);
                                        // A null editedBitmap, as left by a failed HSL copy,
                                        // throws here and is caught. saved then stays false and
                                        // the error toast appears.
                                        boolean written = editedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                        outputStream.flush();
                                        outputStream.close();
                                        if (written) {
                                            // apply updates the in-memory preferences at once and
                                            // writes to disk in the background, so the path is
                                            // readable as soon as the broadcast goes out.
                                            PreferenceManager.getDefaultSharedPreferences(AdjustPhotoActivity.this).edit().putString("adjust_result_file_path", exportFile.getAbsolutePath()).apply();
                                            saved[0] = true;
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    // Views may only be touched on the UI thread. When writing
                                    // failed, an error toast is shown and the screen stays open.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingView != null) {
                                                loadingView.setVisibility(View.GONE);
                                                loadingView.stop();
                                            }
                                            if (!saved[0]) {
                                                ToastUtils.makeText(AdjustPhotoActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Success sends the same package-restricted
                                            // finish_adjustphoto_view broadcast as cancel, then
                                            // closes with the exit animation.
                                            Intent intent = new Intent("finish_adjustphoto_view");
                                            intent.setPackage(getPackageName());
                                            sendBroadcast(intent);
                                            finish();
                                            overridePendingTransition(0, R.anim.anim_adjust_out);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }, delay);
                } catch (Exception e) {
                }

            }
        });
        // One bar serves all four colour options, and the active flag decides the mapping from
        // progress p. Contrast becomes 2p percent with a floor of 16, and saturation 2p percent.
        // Brightness becomes p − 50, and tone becomes 0.4p − 20.
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the programmatic setProgress calls the option handlers make
                // when restoring the bar. Those handlers call updateColorFilter themselves.
                if (fromUser) {
                    // A pending fade is cancelled only when the label is hidden. A label still
                    // visible from a recent drag keeps any fade already posted.
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf(progress));
                    if (contrastMode) {
                        // Progress 8 or less maps to 16 percent, the same as progress 8, so
                        // contrast never falls below 0.16. Progress 50 gives 100 percent, that is
                        // 1.0 and an identity matrix.
                        if (progress <= 8) {
                            contrastPercent = 16;
                        } else {
                            contrastPercent = progress * 2f;
                        }
                        contrastValue = (float) (contrastPercent * 1f / 100.0);
                    } else if (saturationMode) {
                        saturationPercent = progress * 2f;
                        saturationValue = saturationPercent * 1f / 100;
                    } else if (brightnessMode) {
                        // Progress 50 is the neutral midpoint, adding 50 − 50 = 0 to each channel.
                        brightnessPercent = (progress - 50);
                        brightnessValue = brightnessPercent * 1f;
                    } else if (toneMode) {
                        tonePercent = progress * 0.4f - 20;
                        toneValue = tonePercent;
                    }
                    // Every user move rebuilds the combined matrix, so the preview follows the
                    // drag. Baking waits until another tool is chosen or Done is pressed.
                    updateColorFilter(AdjustPhotoActivity.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });
        // Switching among the four colour options goes through commitPreview, which leaves mode 1
        // alone. Earlier colour changes therefore stay as live matrices instead of being baked.
        // The wait applies only when leaving sharpness.
        contrastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPreview(AdjustPhotoActivity.this);
                final long delay = mode == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, contrastIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_CONTRAST;
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.VISIBLE);
                            adjustImageView.setBitmap(editedBitmap, mainImageView.getBitmapRect());
                            gpuImageView.setVisibility(View.GONE);
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            contrastMode = true;
                            saturationMode = false;
                            brightnessMode = false;
                            toneMode = false;
                            adjustSeekBar.setVisibility(View.VISIBLE);

                            // Restores the bar from the stored percent by inverting 2p: 100
                            // percent gives progress 50, and a floored 16 percent gives 8.
                            // updateColorFilter then shows the stored contrast at once.
                            adjustSeekBar.setProgress(Math.round(contrastPercent * 1f / 200 * 100));
                            contrastValue = (float) (contrastPercent * 1f / 100.0);
                            updateColorFilter(AdjustPhotoActivity.this);
                            adjustLayout.setVisibility(View.VISIBLE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, delay);
            }
        });
        saturationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPreview(AdjustPhotoActivity.this);
                final long delay = mode == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, saturationIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saturation, brightness and tone also set MODE_CONTRAST, so
                            // applyPendingEdit bakes any of them through ColorFilterTask.
                            mode = MODE_CONTRAST;
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.VISIBLE);
                            adjustImageView.setBitmap(editedBitmap, mainImageView.getBitmapRect());
                            gpuImageView.setVisibility(View.GONE);
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            contrastMode = false;
                            saturationMode = true;
                            brightnessMode = false;
                            toneMode = false;
                            adjustSeekBar.setVisibility(View.VISIBLE);

                            // Same inverse as contrast: 140 percent gives progress 70, which maps
                            // back to 140.
                            adjustSeekBar.setProgress(Math.round(saturationPercent * 1f / 200 * 100));
                            saturationValue = saturationPercent * 1f / 100;
                            updateColorFilter(AdjustPhotoActivity.this);
                            adjustLayout.setVisibility(View.VISIBLE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, delay);
            }
        });
        brightnessOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPreview(AdjustPhotoActivity.this);
                final long delay = mode == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, brightnessIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_CONTRAST;
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.VISIBLE);
                            adjustImageView.setBitmap(editedBitmap, mainImageView.getBitmapRect());
                            gpuImageView.setVisibility(View.GONE);
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            contrastMode = false;
                            saturationMode = false;
                            brightnessMode = true;
                            toneMode = false;
                            adjustSeekBar.setVisibility(View.VISIBLE);

                            // Inverse of p − 50: a stored brightness of −20 gives progress 30.
                            adjustSeekBar.setProgress(Math.round((brightnessPercent + 50) * 1f / 100 * 100));
                            brightnessValue = brightnessPercent * 1f;
                            updateColorFilter(AdjustPhotoActivity.this);
                            adjustLayout.setVisibility(View.VISIBLE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, delay);
            }
        });
        toneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPreview(AdjustPhotoActivity.this);
                final long delay = mode == MODE_SHARPNESS ? 400 : 0;
                selectTab(AdjustPhotoActivity.this, toneIcon);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mode = MODE_CONTRAST;
                            mainImageView.setVisibility(View.GONE);
                            adjustImageView.setVisibility(View.VISIBLE);
                            adjustImageView.setBitmap(editedBitmap, mainImageView.getBitmapRect());
                            gpuImageView.setVisibility(View.GONE);
                            curveView.setVisibility(View.GONE);
                            hslView.setVisibility(View.GONE);
                            contrastMode = false;
                            saturationMode = false;
                            brightnessMode = false;
                            toneMode = true;
                            adjustSeekBar.setVisibility(View.VISIBLE);

                            // A tonePercent of 0 gives (0 + 20) / 40 × 100 = 50. That is the
                            // point where the listener's progress × 0.4 − 20 yields 0.
                            adjustSeekBar.setProgress(Math.round((tonePercent + 20) * 1f / 40 * 100));
                            toneValue = tonePercent;
                            updateColorFilter(AdjustPhotoActivity.this);
                            adjustLayout.setVisibility(View.VISIBLE);
                            hueBar.setVisibility(View.GONE);
                            curveRgbBar.setVisibility(View.GONE);
                            hslBar.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            brightnessLayout.setVisibility(View.GONE);
                            whiteBalanceBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, delay);
            }
        });

        // The shader receives π × (min mod 360) / 180, which reads min as degrees and converts it
        // to radians. The label shows min / 3.6 truncated, so 180 reads 50. The chroma gradient's
        // end becomes hueToColor(−min / 60). For min 90 that is −1.5 rad, wrapped to 0.761 of a
        // turn, a green-to-yellow blend of (145, 255, 0).
        hueSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf((int) (min / 3.6f)));
                }

                GradientDrawable gradientDrawable = (GradientDrawable) chromaSeekBar.getProgressDrawable();
                hueGradientColors[1] = hueToColor(AdjustPhotoActivity.this, -min / 60f);
                gradientDrawable.setColors(hueGradientColors);
                chromaSeekBar.setProgressDrawable(gradientDrawable);

                // This runs for every change, not only user drags, and needs hueFilter, which is
                // created when the hue tab opens. requestRender redraws the preview with the new
                // value.
                hueFilter.hue = min;
                hueFilter.setFloat(hueFilter.hueLocation, 3.1415927f * (min % 360) / 180);
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });

        // min goes straight into the chroma field and uniform. The label shows (min − 1) × 100
        // truncated, so 1 reads 0, 1.2 reads 20 and 0.5 reads −50.
        chromaSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf((int) ((min - 1) * 100)));
                }
                // Like the hue bar, this needs hueFilter to exist and updates it for programmatic
                // changes too.
                hueFilter.chroma = min;
                hueFilter.setFloat(hueFilter.chromaLocation, min);
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });

        // The channel buttons pass 0 for RGB, 1 for red, 2 for green and 3 for blue to
        // curveView.setCurrentMode. Each shows only its own selection marker.
        curveBarRgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curveView.setCurrentMode(0);
                curveBarRgbSelected.setVisibility(View.VISIBLE);
                curveBarRedSelected.setVisibility(View.INVISIBLE);
                curveBarGreenSelected.setVisibility(View.INVISIBLE);
                curveBarBlueSelected.setVisibility(View.INVISIBLE);
            }
        });

        curveBarRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curveView.setCurrentMode(1);
                curveBarRgbSelected.setVisibility(View.INVISIBLE);
                curveBarRedSelected.setVisibility(View.VISIBLE);
                curveBarGreenSelected.setVisibility(View.INVISIBLE);
                curveBarBlueSelected.setVisibility(View.INVISIBLE);
            }
        });

        curveBarGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curveView.setCurrentMode(2);
                curveBarRgbSelected.setVisibility(View.INVISIBLE);
                curveBarRedSelected.setVisibility(View.INVISIBLE);
                curveBarGreenSelected.setVisibility(View.VISIBLE);
                curveBarBlueSelected.setVisibility(View.INVISIBLE);
            }
        });

        curveBarBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curveView.setCurrentMode(3);
                curveBarRgbSelected.setVisibility(View.INVISIBLE);
                curveBarRedSelected.setVisibility(View.INVISIBLE);
                curveBarGreenSelected.setVisibility(View.INVISIBLE);
                curveBarBlueSelected.setVisibility(View.VISIBLE);
            }
        });

        // Reset clears the curve and falls back to the RGB channel through that button's click
        // listener.
        curveBarResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curveView.reset();
                curveBarRgb.performClick();
            }
        });

        // The label shows progress × 10, and raw progress drives the live filter. sharpnessValue
        // keeps the same progress so the bake step can later map it to the larger of progress − 7
        // and 1.
        sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf(progress * 10));
                    sharpnessValue = progress;
                    // activeFilter here is the SharpnessAdjuster installed by the sharpness tab.
                    activeFilter.adjust(progress);
                    gpuImageView.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });

        // Neither the highlight nor the shadow bar shows a value label. Both call the adjuster
        // directly and depend on activeFilter being the HighlightShadowAdjuster set by the
        // brightness tab.
        highlightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    activeFilter.adjust(progress);
                    gpuImageView.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The shadow bar uses the adjuster's secondary channel.
                    activeFilter.adjustSecondary(progress);
                    gpuImageView.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Temperature goes to adjust and tint to adjustSecondary on the WhiteBalanceAdjuster. Both
        // labels show the value truncated toward zero, so −2.7 reads −2. Both listeners update the
        // filter for every change, not only user moves.
        temperatureSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf((int) min));
                }
                activeFilter.adjust(min);
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });

        tintSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    if (valueText != null && valueText.getVisibility() == View.GONE) {
                        valueText.removeCallbacks(hideValueRunnable);
                        valueText.setVisibility(View.VISIBLE);
                    }

                    valueText.setText(String.valueOf((int) min));
                }
                activeFilter.adjustSecondary(min);
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                if (valueText != null) {
                    valueText.postDelayed(hideValueRunnable, 500L);
                }
            }
        });

        // A stored is_need_show_hue_tab of true opens the hue tab 300 ms after start-up and
        // scrolls the tool strip to it. The flag is only read here, never cleared.
        boolean isNeedShowHueTab = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_need_show_hue_tab", false);
        if (isNeedShowHueTab) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hueTab.performClick();
                    adjustScrollView.smoothScrollTo(hueTab.getLeft(), 0);
                }
            }, 300);
        }

    }

    /**
     * Picks one of four layouts by package variant, then binds views and listeners before any
     * bitmap work, since every later step uses the bound fields. Any exception or OutOfMemoryError
     * during set-up closes the screen with an error toast.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // super.onCreate is inside the try, so even its failure leads to finish and the toast.
            super.onCreate(savedInstanceState);
            if (AppVariant.isCutBg(getPackageName())) {
                ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_adjust_photo_for_cutbg);
            } else if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_adjust_photo_for_poster);
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().setStatusBarColor(-16053493);
                } else {
                    getWindow().addFlags(1024);
                }
            } else if (AppVariant.isCujiCamVariant(getPackageName())) {
                ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_adjust_photo_for_cuji);
            } else {
                ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_adjust_photo);
            }

            bindViews();
            bindListeners();

            // Halving each side quarters the pixel count, so 4000 × 3000 becomes 2000 × 1500. A
            // 1-pixel side becomes 0, createScaledBitmap throws, and the outer catch closes the
            // screen.
            if (sourceBitmap != null) {
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 2,
                        sourceBitmap.getHeight() / 2, true);
                // Two independent mutable copies: originalBitmap stays untouched, and editedBitmap
                // is the one each tool replaces.
                originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                editedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

                // The fitted display gives getBitmapRect, read 300 ms later, the rectangle that
                // the other previews are sized to.
                mainImageView.setImageBitmap(editedBitmap);
                mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                mainImageView.setScaleEnabled(false);

                // After 300 ms, mainImageView's bitmap rectangle sizes gpuImageView and is passed
                // to adjustImageView, so those previews cover the area the main image occupies.
                // The GPU view is loaded with editedBitmap.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both the bitmap and its on-screen rectangle are needed. Without them
                            // this set-up is skipped, though each tool still loads editedBitmap
                            // when it opens.
                            if (null != editedBitmap && null != mainImageView.getBitmapRect()) {
                                mainImageView.setVisibility(View.VISIBLE);
                                adjustImageView.setBitmap(editedBitmap, mainImageView.getBitmapRect());
                                adjustImageView.setVisibility(View.GONE);
                                gpuImageView.setVisibility(View.VISIBLE);
                                curveView.setVisibility(View.GONE);
                                hslView.setVisibility(View.GONE);
                                gpuImageView.setImage(editedBitmap);
                                RectF rectF = mainImageView.getBitmapRect();
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gpuImageView.getLayoutParams();
                                layoutParams.width = Math.round(rectF.width());
                                layoutParams.height = Math.round(rectF.height());
                                gpuImageView.setLayoutParams(layoutParams);
                                gpuImageView.setImage(editedBitmap);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 300L);
            } else {
                // With no source bitmap, the screen closes at once with an error toast.
                finish();
                ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
            }
            getWindow().setBackgroundDrawable(null);
            getWindow().addFlags(8192);
        } catch (Exception | OutOfMemoryError e) {
            finish();
            ToastUtils.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three bitmaps are static, so they outlive this instance unless cleared here.
     * originalBitmap and editedBitmap are recycled, while sourceBitmap is only dereferenced. The
     * main view's drawable is detached first so it keeps no callback reference to the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        if (mainImageView != null) {
            Drawable drawable = mainImageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            mainImageView.setImageDrawable(null);
            mainImageView = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (editedBitmap != null && !editedBitmap.isRecycled()) {
            editedBitmap.recycle();
            editedBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like Cancel and returns true to consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("finish_adjustphoto_view");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            overridePendingTransition(0, R.anim.anim_adjust_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view and has to run after setContentView. All four layouts need the same ids,
     * since most lookups are used later without a null check. It also prepares the shared Paint,
     * the gradient arrays, the HSL listeners and the curve area's height.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.back_btn);
        mainImageView = findViewById(R.id.main_image);

        adjustImageView = findViewById(R.id.adjust_view);
        gpuImageView = findViewById(R.id.gpuimage_view);
        // CENTER_INSIDE fits the whole image inside the GPU view without cropping.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        curveLayout = findViewById(R.id.curve_layout);
        curveView = findViewById(R.id.curveimage_view);
        hslView = findViewById(R.id.hslimage_view);

        hslTab = findViewById(R.id.hsl_button);
        hueTab = findViewById(R.id.hue_button);
        curveTab = findViewById(R.id.curve_button);
        sharpnessTab = findViewById(R.id.sharpness_button);
        brightnessTab = findViewById(R.id.brightness_button);
        whiteBalanceTab = findViewById(R.id.white_balance_button);

        cancelButton = findViewById(R.id.cancelBtn);
        doneButton = findViewById(R.id.doneBtn);
        adjustLayout = findViewById(R.id.adjust_layout);
        adjustScrollView = findViewById(R.id.adjust_content);
        contrastOption = findViewById(R.id.adjust_contrast);
        saturationOption = findViewById(R.id.adjust_saturation);
        brightnessOption = findViewById(R.id.adjust_brightness);
        toneOption = findViewById(R.id.adjust_tone);
        contrastIcon = findViewById(R.id.contrast_image);
        saturationIcon = findViewById(R.id.saturation_image);
        brightnessIcon = findViewById(R.id.brightness_image);
        toneIcon = findViewById(R.id.tone_image);
        hslIcon = findViewById(R.id.hsl_image);
        hueIcon = findViewById(R.id.hue_image);
        curveIcon = findViewById(R.id.curve_image);
        sharpnessIcon = findViewById(R.id.sharpness_image);
        whiteBalanceIcon = findViewById(R.id.white_balance_image);
        contrastText = findViewById(R.id.contrast_text);
        saturationText = findViewById(R.id.saturation_text);
        brightnessText = findViewById(R.id.brightness_text);
        toneText = findViewById(R.id.tone_text);
        hslText = findViewById(R.id.hsl_text);
        hueText = findViewById(R.id.hue_text);
        curveText = findViewById(R.id.curve_text);
        sharpnessText = findViewById(R.id.sharpness_text);
        whiteBalanceText = findViewById(R.id.white_balance_text);
        adjustSeekBar = findViewById(R.id.adjust_seekbar);

        loadingView = findViewById(R.id.loading_image);
        valueText = findViewById(R.id.adjust_value_text);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        hueBar = findViewById(R.id.hue_bar);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        chromaSeekBar = findViewById(R.id.chroma_seekBar);
        hueGradientColors = new int[]{Color.WHITE, Color.RED};

        curveRgbBar = findViewById(R.id.curve_rgb_bar);
        curveBarRgb = findViewById(R.id.curve_bar_rgb);
        curveBarRgbSelected = findViewById(R.id.curve_bar_rgb_selected);
        curveBarRed = findViewById(R.id.curve_bar_red);
        curveBarRedSelected = findViewById(R.id.curve_bar_red_selected);
        curveBarGreen = findViewById(R.id.curve_bar_green);
        curveBarGreenSelected = findViewById(R.id.curve_bar_green_selected);
        curveBarBlue = findViewById(R.id.curve_bar_blue);
        curveBarBlueSelected = findViewById(R.id.curve_bar_blue_selected);
        curveBarResetButton = findViewById(R.id.curve_bar_resetBtn);

        sharpnessLayout = findViewById(R.id.sharpness_layout);
        sharpnessSeekBar = findViewById(R.id.sharpness_seekBar);

        brightnessLayout = findViewById(R.id.brightness_layout);
        highlightSeekBar = findViewById(R.id.highlight_seekBar);
        shadowSeekBar = findViewById(R.id.shadow_seekBar);

        whiteBalanceBar = findViewById(R.id.white_balance_bar);
        temperatureSeekBar = findViewById(R.id.temperature_seekBar);
        tintSeekBar = findViewById(R.id.tint_seekBar);
        // Both white-balance bars start at 0, and the white-balance tab resets them again on every
        // visit.
        temperatureSeekBar.setProgress(0f);
        tintSeekBar.setProgress(0f);

        hslBar = findViewById(R.id.hsl_bar);
        hslHueSeekBar = findViewById(R.id.hsl_control_hue_seekBar);
        hslSaturationSeekBar = findViewById(R.id.hsl_control_saturation_seekBar);
        hslLightnessSeekBar = findViewById(R.id.hsl_control_lightness_seekBar);

        hslRedButton = findViewById(R.id.hsl_choose_red);
        hslOrangeButton = findViewById(R.id.hsl_choose_orange);
        hslYellowButton = findViewById(R.id.hsl_choose_yellow);
        hslGreenButton = findViewById(R.id.hsl_choose_green);
        hslBlueButton = findViewById(R.id.hsl_choose_blue);
        hslIndigoButton = findViewById(R.id.hsl_choose_indigo);
        hslPurpleButton = findViewById(R.id.hsl_choose_purple);
        hslPinkButton = findViewById(R.id.hsl_choose_pink);

        hueGradientColors = new int[]{
                Color.WHITE,
                Color.RED
        };
        hslValues = new float[3];

        // Each colour button and each HSL bar gets a listener object from app.adjust that receives
        // this activity.
        hslRedButton.setOnClickListener(new HslRedClickListener(AdjustPhotoActivity.this));
        hslOrangeButton.setOnClickListener(new HslOrangeClickListener(AdjustPhotoActivity.this));
        hslYellowButton.setOnClickListener(new HslYellowClickListener(AdjustPhotoActivity.this));
        hslGreenButton.setOnClickListener(new HslGreenClickListener(AdjustPhotoActivity.this));
        hslBlueButton.setOnClickListener(new HslBlueClickListener(AdjustPhotoActivity.this));
        hslIndigoButton.setOnClickListener(new HslIndigoClickListener(AdjustPhotoActivity.this));
        hslPurpleButton.setOnClickListener(new HslPurpleClickListener(AdjustPhotoActivity.this));
        hslPinkButton.setOnClickListener(new HslPinkClickListener(AdjustPhotoActivity.this));

        // The three HSL bars start at 0 before their listeners are attached.
        hslHueSeekBar.setProgress(0f);
        hslHueSeekBar.setOnRangeChangedListener(new HslHueRangeListener(AdjustPhotoActivity.this));

        hslSaturationSeekBar.setProgress(0f);
        hslSaturationSeekBar.setOnRangeChangedListener(new HslSaturationRangeListener(AdjustPhotoActivity.this));

        hslLightnessSeekBar.setProgress(0f);
        hslLightnessSeekBar.setOnRangeChangedListener(new HslLightnessRangeListener(AdjustPhotoActivity.this));

        // The curve area's height is the screen height less DensityUtils.dpToPx(175).
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curveLayout.getLayoutParams();
        layoutParams.height = BitmapUtils.getScreenHeight() - DensityUtils.dpToPx(175.0F);
        curveLayout.setLayoutParams(layoutParams);

    }

    /**
     * Bakes combinedMatrix into a new bitmap off the main thread. Back on the main thread it makes
     * the result the new editedBitmap and resets the colour-option state.
     */
    public final class ColorFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public ColorFilterTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(Bitmap[] params) {
            Bitmap temp = null;
            try {
                Bitmap source = params[0];
                if (source != null && !source.isRecycled()) {
                    // ARGB_8888 stores 8 bits per channel, 256 levels each, and onPostExecute
                    // copies the result in that same config.
                    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    // If combinedMatrix is null, the paint keeps any colour filter from an earlier
                    // run. After the first bake, combinedMatrix is reset to identity rather than
                    // nulled, so a later run with no new edits copies the image unchanged.
                    ColorMatrix colorMatrix = combinedMatrix;
                    if (colorMatrix != null) {
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    }
                    // Equal source and destination rectangles copy the image at full size without
                    // scaling, with each pixel passing through the paint's colour filter.
                    canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                            new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
                    temp = result;
                }
            } catch (Exception ignored) {
            }
            // Returns null when the input was null or recycled, or when drawing threw.
            return temp;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onCancelled(Bitmap filtered) {
            super.onCancelled(filtered);
        }

        @Override
        public void onPostExecute(Bitmap filtered) {
            super.onPostExecute(filtered);
            if (filtered != null) {
                // A mutable copy in the result's own config becomes editedBitmap and is shown in
                // the main view. A null result leaves editedBitmap and all colour state untouched.
                editedBitmap = filtered.copy(filtered.getConfig(), true);
                if (mainImageView != null) {
                    mainImageView.setImageBitmap(editedBitmap);
                }
                // The adjustments are now part of editedBitmap, so the colour options start
                // again from neutral.
                contrastPercent = 100;
                saturationPercent = 100;
                brightnessPercent = 0;
                tonePercent = 0;
                // Nulling the matrices lets updateColorFilter recreate them as identity the next
                // time a colour option opens.
                contrastMatrix = null;
                saturationMatrix = null;
                brightnessMatrix = null;
                toneMatrix = null;
                if (combinedMatrix != null) {
                    combinedMatrix.reset();
                }
            }
        }
    }


}
