/*
 * Runs a photo blur editor: it copies the static inputBitmap, shows it, and lets the user pick one
 * of six blur modes, each shown through its own view and driven by its own sliders. Mode buttons
 * set currentMode and directExport, and switch which of mainImage, blurPanel and blurVagueView is
 * visible. The sliders push values into whichever view is active. The commit button either passes
 * a capture of the work space to an unlock dialog, or renders the result on a background thread or
 * in BlurTask, saves it and stores its path under blur_result_file_path. It then closes the screen
 * through the exit button, which broadcasts finish_blur_view. Mode 1 starts a segmentation call
 * whose listeners receive this activity, and its background thread waits until stopped becomes
 * true before the preview is built from overlayBitmap.
 */
package com.bramerel.blur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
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
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.s.camera.v2.R;

import d.q.b.o;
import d.r.e.b.a.a;
import d.r.e.b.d.d.b_2;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;
import common.util.AppConfig;
import app.base.common.util.ImageSaver;
import lib.blur.effect.SegmentFailureListener;
import lib.blur.effect.SegmentSuccessListener;
import lib.blur.effect.SubjectSegmentFailureListener;
import lib.blur.effect.SubjectSegmentSuccessListener;
import lib.blur.effect.TiltShiftController;
import app.image.library.util.BitmapUtils;
import app.image.library.util.DensityUtils;
import lib.util.math.helper.MathUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editor state lives in public fields. blurPanel, blurVagueView and the segmentation listeners are
 * each handed this activity.
 */
public class BlurActivity extends AppCompatActivity {
    public ImageView aiButton;
    public ImageView circleButton;
    public ImageView linearButton;
    public ImageView classicButton;
    public ImageView dynamicButton;
    public ImageView radiationButton;
    /**
     * One selection marker per mode button. Each mode switch shows its own marker and sets the
     * other five to GONE.
     */
    public ImageView aiSelect, blurCircleSelect, blurLinearSelect, blurClassicSelect, blurDynamicSelect, blurRadiationSelect;
    /**
     * Badges whose visibility initViews sets from the package variant and the two purchase flags
     * in default preferences.
     */
    public ImageView circlePrimeIcon, linearPrimeIcon, dynamicPrimeIcon, autoPrimeIcon, radiationPrimeIcon;
    public ImageView backButton;
    public ImageView exitButton;
    public ImageView commitButton;

    /**
     * Slider panel shared by modes 2 and 3. Its seekbar sets blurPanel's blur radius.
     */
    public LinearLayout circleBlurSeekbarLayout;
    public SeekBar circleBlurSeekbar;
    /**
     * Slider panel for mode 1. Its seekbar rebuilds previewBitmap at a new blur strength.
     */
    public LinearLayout autoBlurSeekbarLayout;
    public SeekBar autoBlurSeekbar;
    /**
     * Two-slider panel for modes 4 to 6. Each mode relabels firstText and secondText and writes
     * its own defaults into both seekbars.
     */
    public LinearLayout otherBlurSeekbarLayout;
    public TextView firstText;
    public TextView secondText;
    public SeekBar firstSeekbar;
    public SeekBar secondSeekbar;

    /**
     * Shows the original image, and in mode 1 the blurred preview. Its bitmap rect is used to crop
     * the work-space capture in the unlock-dialog path.
     */
    public ImageViewTouch mainImage;
    public FrameLayout workSpace;
    public BlurSquareRelativeLayout blurPanelLayout;
    public BlurImageView blurPanel;
    public BlurVagueView blurVagueView;
    /**
     * Shows the current slider value while dragging. hideHintTask fades it out 500 ms after
     * release.
     */
    public TextView hintText;
    public RotateLoading loadingImage;

    /**
     * Static, so it is shared across instances. onCreate reads it and makes two mutable copies, so
     * edits never touch this bitmap.
     */
    public static Bitmap inputBitmap;
    /**
     * The copy that is displayed and handed to both blurPanel and blurVagueView.
     */
    public Bitmap originalBitmap;
    /**
     * The copy every blur reads from: the segmentation call, the mode 1 preview blurs and
     * BlurTask's background layer.
     */
    public Bitmap sourceBitmap;
    /**
     * Mode 1 result: sourceBitmap blurred with overlayBitmap drawn on top. It is rebuilt by the
     * auto slider and saved as blur.jpg on commit.
     */
    public Bitmap previewBitmap;
    /**
     * Read after segmentation and drawn over previewBitmap at (0,0). If it is null, drawBitmap
     * throws, and the surrounding catch leaves mainImage showing its previous image.
     */
    public Bitmap overlayBitmap;
    /**
     * Result of blurVagueView.createResultBitmap for modes 4 to 6. It is set on a background
     * thread and then read on the UI thread to decide on the error toast.
     */
    public Bitmap outputBitmap;
    /**
     * 0 until a mode is picked, then 1 for the ai button, 2 circle, 3 linear, 4 classic, 5 dynamic
     * and 6 radiation, matching the branches in the commit handler.
     */
    public int currentMode = 0;
    /**
     * Polled every 500 ms by the mode 1 background thread. It is reset to false in onPreExecute
     * before each run.
     */
    public boolean stopped = false;

    /**
     * Commit cancels any previous task before starting a new one, so at most one is referenced.
     * onStop cancels it.
     */
    public BlurTask blurTask;
    /**
     * Only one of subjectSegmenter and segmenter is used per run, chosen by SDK level.
     * onPostExecute closes whichever one the same SDK check selected and nulls it.
     */
    public SubjectSegmenter subjectSegmenter;
    public Segmenter segmenter;
    /**
     * Set to true by the ai, circle, linear, dynamic and radiation buttons, and to false by
     * classic. The commit handler may clear it from purchase flags; while it stays true, commit
     * opens the unlock dialog instead of rendering.
     */
    public boolean directExport = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any Exception or OutOfMemoryError during setup, including the two full-size bitmap
        // copies, finishes the screen with an error toast.
        try {
            super.onCreate(savedInstanceState);
            if (AppVariant.isPosterMaker(getPackageName())) {
                setContentView(R.layout.activity_blur_for_poster);

                // On Android M and newer the status bar is painted near-black. Older versions hide
                // it with FLAG_FULLSCREEN instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Window window = getWindow();
                    window.setStatusBarColor(0xFF0B0B0B);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                // Non-poster variants colour the status bar from resources before inflating the
                // standard layout.
                ActivityUtils.setStatusBarColor(BlurActivity.this, getResources().getColor(R.color.top_and_bottom_bar_color));
                setContentView(R.layout.activity_blur);
            }

            // bindListeners dereferences every field that initViews fills, so the lookups must
            // come first.
            initViews();
            bindListeners();

            // With no input image there is nothing to edit, so the else branch ends the screen.
            if (inputBitmap != null) {
                //默认先将原图设置到画布上
                sourceBitmap = inputBitmap.copy(inputBitmap.getConfig(), true);
                // Two separate mutable copies: originalBitmap is what the views display, and
                // sourceBitmap feeds every blur. Processing one therefore never changes the other
                // or the static input.
                originalBitmap = inputBitmap.copy(inputBitmap.getConfig(), true);
                mainImage.setImageBitmap(originalBitmap);
                // Fit-to-screen with zoom disabled means getBitmapRect, which the commit handler
                // uses to crop captures, follows the fitted layout and not a user zoom.
                mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                mainImage.setScaleEnabled(false);//禁用掉手动缩放功能
                mainImage.getBitmapRect();

                // For portrait input the panel becomes a square whose side is screen height minus
                // dpToPx(170). For example, height 2000 with dpToPx returning 510 gives 1490 by
                // 1490.
                if ((inputBitmap.getHeight() > inputBitmap.getWidth())) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurPanelLayout.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(170.0F);
                    params.height = getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(170.0F);
                    blurPanelLayout.setLayoutParams(params);
                }

                // Both blur views start from the same displayed bitmap.
                blurPanel.setImage(originalBitmap);
                blurVagueView.setImage(originalBitmap);
                // Selects classic mode 300 ms after setup. Because currentMode is still 0, the
                // click takes the select branch, setting lensMode 43 and the default sliders 40
                // and 35.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (classicButton != null) {
                            classicButton.performClick();
                        }
                    }
                }, 300);

            } else {
                // The screen finishes before the toast is shown. The toast is created from the
                // activity context.
                finish();
                ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
            }

            // No window background is drawn beneath the layout. FLAG_SECURE keeps the window out
            // of screenshots and off non-secure displays.
            getWindow().setBackgroundDrawable(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        } catch (Exception | OutOfMemoryError e) {
            finish();
            ToastUtils.create(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view and gives both blur views this activity. It then sets the two single
     * sliders to 50 and picks badge visibility and button thumbnails from the package variant.
     */
    public final void initViews() {
        workSpace = (FrameLayout) findViewById(R.id.work_space);
        backButton = findViewById(R.id.back_btn);

        mainImage = findViewById(R.id.main_image);
        blurPanelLayout = findViewById(R.id.blur_panel_layout);
        blurPanel = findViewById(R.id.blur_panel);
        blurVagueView = findViewById(R.id.blur_vagueView);
        hintText = findViewById(R.id.circle_blur_text);
        loadingImage = findViewById(R.id.loading_image);

        aiButton = (ImageView) findViewById(R.id.blur_ai);
        circleButton = (ImageView) findViewById(R.id.blur_circle);
        linearButton = (ImageView) findViewById(R.id.blur_linear);
        classicButton = (ImageView) findViewById(R.id.blur_classic);
        dynamicButton = (ImageView) findViewById(R.id.blur_dynamic);
        radiationButton = (ImageView) findViewById(R.id.blur_radiation);

        aiSelect = (ImageView) findViewById(R.id.blur_ai_select);
        blurCircleSelect = (ImageView) findViewById(R.id.blur_circle_select);
        blurLinearSelect = (ImageView) findViewById(R.id.blur_linear_select);
        blurClassicSelect = (ImageView) findViewById(R.id.blur_classic_select);
        blurDynamicSelect = (ImageView) findViewById(R.id.blur_dynamic_select);
        blurRadiationSelect = (ImageView) findViewById(R.id.blur_radiation_select);

        circlePrimeIcon = findViewById(R.id.blur_circle_prime_icon);
        linearPrimeIcon = findViewById(R.id.blur_linear_prime_icon);
        dynamicPrimeIcon = findViewById(R.id.blur_dynamic_prime_icon);
        autoPrimeIcon = findViewById(R.id.auto_prime_icon);
        radiationPrimeIcon = findViewById(R.id.radiation_prime_icon);

        exitButton = findViewById(R.id.btn_exit);
        commitButton = findViewById(R.id.btn_commit);

        blurPanel.setActivity(this);
        blurVagueView.setActivity(this);

        circleBlurSeekbarLayout = findViewById(R.id.circle_blur_seekbar_layout);
        circleBlurSeekbar = findViewById(R.id.circle_blur_seekbar);
        // Listeners are bound only after initViews returns, so these setProgress calls reach no
        // change handler.
        circleBlurSeekbar.setProgress(50);

        autoBlurSeekbarLayout = findViewById(R.id.auto_blur_seekbar_layout);
        autoBlurSeekbar = findViewById(R.id.auto_blur_seekbar);
        autoBlurSeekbar.setProgress(50);

        otherBlurSeekbarLayout = findViewById(R.id.other_blur_seekbar_layout);
        firstText = findViewById(R.id.first_text);
        secondText = findViewById(R.id.second_text);
        firstSeekbar = findViewById(R.id.first_seekbar);
        secondSeekbar = findViewById(R.id.second_seekbar);


        // Badges are visible only in the prime variant when neither is_remove_ad nor
        // is_prime_month is set. Every other case hides all five.
        if (AppVariant.isPrimeVariant(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_remove_ad", false) ||
                    PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_prime_month", false)) {
                circlePrimeIcon.setVisibility(View.GONE);
                linearPrimeIcon.setVisibility(View.GONE);
                dynamicPrimeIcon.setVisibility(View.GONE);
                autoPrimeIcon.setVisibility(View.GONE);
                radiationPrimeIcon.setVisibility(View.GONE);
            } else {
                circlePrimeIcon.setVisibility(View.VISIBLE);
                linearPrimeIcon.setVisibility(View.VISIBLE);
                dynamicPrimeIcon.setVisibility(View.VISIBLE);
                autoPrimeIcon.setVisibility(View.VISIBLE);
                radiationPrimeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            circlePrimeIcon.setVisibility(View.GONE);
            linearPrimeIcon.setVisibility(View.GONE);
            dynamicPrimeIcon.setVisibility(View.GONE);
            autoPrimeIcon.setVisibility(View.GONE);
            radiationPrimeIcon.setVisibility(View.GONE);
        }

        // The first matching variant supplies all six thumbnails. If no variant matches, the
        // buttons keep the images from the layout.
        if (AppVariant.isOs13(getPackageName())) {
            aiButton.setImageResource(R.drawable.os13_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.os13_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.os13_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.os13_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.os13_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.os13_ic_radiation_thumb);
        } else if (AppVariant.isCoolS20(getPackageName())) {
            aiButton.setImageResource(R.drawable.cool_s20_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.cool_s20_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.cool_s20_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.cool_s20_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.cool_s20_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.cool_s20_ic_radiation_thumb);
        } else if (AppVariant.isCoolMi(getPackageName())) {
            aiButton.setImageResource(R.drawable.cool_mi_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.cool_mi_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.cool_mi_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.cool_mi_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.cool_mi_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.cool_mi_ic_radiation_thumb);
        } else if (AppVariant.isSCamera2(getPackageName())) {
            aiButton.setImageResource(R.drawable.s2_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.s2_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.s2_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.s2_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.s2_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.s2_ic_radiation_thumb);
        } else if (AppVariant.isMixCamera(getPackageName())) {
            aiButton.setImageResource(R.drawable.mix_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.mix_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.mix_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.mix_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.mix_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.mix_ic_radiation_thumb);
        } else if (AppVariant.isS10(getPackageName())) {
            aiButton.setImageResource(R.drawable.s10_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.s10_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.s10_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.s10_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.s10_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.s10_ic_radiation_thumb);
        } else if (AppVariant.isS20(getPackageName())) {
            aiButton.setImageResource(R.drawable.s20_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.s20_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.s20_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.s20_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.s20_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.s20_ic_radiation_thumb);
        } else if (AppVariant.isOs14(getPackageName())) {
            aiButton.setImageResource(R.drawable.os14_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.os14_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.os14_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.os14_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.os14_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.os14_ic_radiation_thumb);
        } else if (AppVariant.isCutBg(getPackageName())) {
            aiButton.setImageResource(R.drawable.cutbg_ic_ai_thumb);
            circleButton.setImageResource(R.drawable.cutbg_ic_circle_thumb);
            linearButton.setImageResource(R.drawable.cutbg_ic_linear_thumb);
            classicButton.setImageResource(R.drawable.cutbg_ic_classic_thumb);
            dynamicButton.setImageResource(R.drawable.cutbg_ic_dynamic_thumb);
            radiationButton.setImageResource(R.drawable.cutbg_ic_radiation_thumb);
        }

    }

    /**
     * Wires every button and slider. Mode buttons change visibility and state, commit renders or
     * gates the export, and the sliders feed blurPanel, blurVagueView or previewBitmap.
     */
    public final void bindListeners() {
        // Back, exit and the hardware back key all broadcast finish_blur_view limited to this
        // package, finish, and play blur_out as the exit animation with no enter animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("finish_blur_view");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();

                BlurActivity.this.overridePendingTransition(0, R.anim.blur_out);
            }
        });

        aiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the mode that is already active only toggles its slider panel. Tapping
                // any other mode switches to it.
                if (currentMode != 1) {
                    directExport = true;
                    currentMode = 1;
                    aiSelect.setVisibility(View.VISIBLE);
                    blurCircleSelect.setVisibility(View.GONE);
                    blurLinearSelect.setVisibility(View.GONE);
                    blurClassicSelect.setVisibility(View.GONE);
                    blurDynamicSelect.setVisibility(View.GONE);
                    blurRadiationSelect.setVisibility(View.GONE);

                    mainImage.setVisibility(View.VISIBLE);
                    blurPanelLayout.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    circleBlurSeekbarLayout.setVisibility(View.GONE);
                    otherBlurSeekbarLayout.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.GONE);

                    // Shows a loading dialog, runs segmentation off the UI thread, waits for the
                    // listeners, then builds and shows the blurred preview with the overlay.
                    AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Clearing stopped first keeps a true left by an earlier run from
                            // ending this run's wait at once.
                            stopped = false;
                            ImageSaver.showLoading(BlurActivity.this, "Processing...");
                        }

                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            try {
                                // From Android N the subject segmenter is used. Older versions use
                                // the other segmenter plus pixel buffers handed to the success
                                // listener.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    b_2.a optionsBuilder = new b_2.a();
                                    optionsBuilder.a = true;
                                    b_2 segmenterOptions = new b_2(optionsBuilder);
                                    // Kept in a field so onPostExecute can close it after the
                                    // wait.
                                    subjectSegmenter = o.h(segmenterOptions);
                                    a image = a.a(sourceBitmap, 0);
                                    subjectSegmenter.a(image)
                                            .addOnSuccessListener(new SubjectSegmentSuccessListener(BlurActivity.this))
                                            .addOnFailureListener(new SubjectSegmentFailureListener(BlurActivity.this));
                                } else {
                                    d.r.e.b.d.c.a.a_2 optionsBuilder = new d.r.e.b.d.c.a.a_2();
                                    optionsBuilder.a = 2;
                                    d.r.e.b.d.c.a segmenterOptions = new d.r.e.b.d.c.a(optionsBuilder);
                                    segmenter = o.g(segmenterOptions);

                                    a image = a.a(sourceBitmap, 0);

                                    // Copies every source pixel into pixels with a row stride
                                    // equal to the width, and allocates an empty maskPixels array
                                    // of the same size. The listener receives height before width.
                                    int maskWidth = sourceBitmap.getWidth();
                                    int maskHeight = sourceBitmap.getHeight();
                                    int pixels[] = new int[maskWidth * maskHeight];
                                    sourceBitmap.getPixels(pixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);

                                    int maskPixels[] = new int[maskWidth * maskHeight];

                                    // Results arrive asynchronously through the listeners, so this
                                    // thread cannot return yet.
                                    segmenter.a(image)
                                            .addOnSuccessListener(new SegmentSuccessListener(BlurActivity.this, maskHeight, maskWidth, maskPixels, pixels))
                                            .addOnFailureListener(new SegmentFailureListener(BlurActivity.this));
                                }

                                // Wait until the segmentation listeners report completion
                                while (true) {
                                    if (stopped) break;
                                    try {
                                        // Checks every 500 ms. InterruptedException is swallowed,
                                        // so only stopped becoming true ends the loop, even after
                                        // cancel(true).
                                        Thread.sleep(500);
                                    } catch (InterruptedException ignore) {
                                    }
                                }

                                // Returns the field's current value. onPostExecute uses the field
                                // directly rather than this argument.
                                return overlayBitmap;

                            } catch (Exception | OutOfMemoryError e) {
                                // A null result still reaches onPostExecute, which builds the
                                // preview from fields, not from its argument.
                                return null;
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Void... values) {
                            super.onProgressUpdate(values);

                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                            // The same SDK check as in doInBackground picks which segmenter to
                            // close.
                            ImageSaver.dismissLoading();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (subjectSegmenter != null) {
                                    subjectSegmenter.close();
                                    subjectSegmenter = null;
                                }
                            } else {
                                if (segmenter != null) {
                                    segmenter.close();
                                    segmenter = null;
                                }
                            }
                            // Blurs at strength 3.75 and retries with blurScaled at scale 1 if
                            // that fails. If both fail, previewBitmap keeps its previous value,
                            // which is null on a first run.
                            try {
                                previewBitmap = BitmapUtils.blur(sourceBitmap, (float) 3.75);
                            } catch (Exception | OutOfMemoryError e) {
                                try {
                                    previewBitmap = BitmapUtils.blurScaled(sourceBitmap, (float) 1, (float) 3.75);
                                } catch (Exception | OutOfMemoryError ignore) {
                                }
                            }
                            try {
                                // Canvas needs a mutable previewBitmap. Any throw here, including
                                // a null overlay, skips showing the preview and the slider.
                                Canvas canvas = new Canvas(previewBitmap);
                                //再将效果图盖在原图上
                                canvas.drawBitmap(overlayBitmap, 0, 0, null);
                                mainImage.setImageBitmap(previewBitmap);
                                mainImage.setVisibility(View.VISIBLE);

                                // The auto slider becomes visible only after a preview was
                                // composed.
                                autoBlurSeekbarLayout.setVisibility(View.VISIBLE);

                            } catch (Exception | OutOfMemoryError ignore) {
                            }
                        }
                    };
                    task.execute();
                } else {
                    // Re-tapping mode 1 toggles the auto slider panel.
                    if (autoBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        autoBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        autoBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        circleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMode != 2) {
                    directExport = true;
                    currentMode = 2;
                    aiSelect.setVisibility(View.GONE);
                    blurCircleSelect.setVisibility(View.VISIBLE);
                    blurLinearSelect.setVisibility(View.GONE);
                    blurClassicSelect.setVisibility(View.GONE);
                    blurDynamicSelect.setVisibility(View.GONE);
                    blurRadiationSelect.setVisibility(View.GONE);

                    mainImage.setVisibility(View.GONE);
                    blurPanelLayout.setVisibility(View.VISIBLE);
                    blurPanel.setVisibility(View.VISIBLE);
                    // The controller may not exist yet, so the shape is set only when it does: 2
                    // for circle here, 1 for linear below.
                    TiltShiftController tiltShiftController = blurPanel.tiltShiftController;
                    if (tiltShiftController != null) {
                        tiltShiftController.setShapeMode(2);
                    }
                    // Circle and linear share the same radius slider panel.
                    circleBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    otherBlurSeekbarLayout.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.GONE);

                    autoBlurSeekbarLayout.setVisibility(View.GONE);
                } else {
                    if (circleBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        circleBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        circleBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        linearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (currentMode != 3) {
                    directExport = true;
                    currentMode = 3;
                    aiSelect.setVisibility(View.GONE);
                    blurCircleSelect.setVisibility(View.GONE);
                    blurLinearSelect.setVisibility(View.VISIBLE);
                    blurClassicSelect.setVisibility(View.GONE);
                    blurDynamicSelect.setVisibility(View.GONE);
                    blurRadiationSelect.setVisibility(View.GONE);

                    mainImage.setVisibility(View.GONE);
                    blurPanelLayout.setVisibility(View.VISIBLE);
                    blurPanel.setVisibility(View.VISIBLE);
                    TiltShiftController tiltShiftController = blurPanel.tiltShiftController;
                    if (tiltShiftController != null) {
                        tiltShiftController.setShapeMode(1);
                    }
                    circleBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    otherBlurSeekbarLayout.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.GONE);

                    autoBlurSeekbarLayout.setVisibility(View.GONE);
                } else {
                    if (circleBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        circleBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        circleBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        classicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMode != 4) {
                    // Classic starts with directExport false. Together with the commit handler
                    // forcing it false for mode 4, classic never goes through the unlock dialog.
                    directExport = false;
                    currentMode = 4;
                    aiSelect.setVisibility(View.GONE);
                    blurCircleSelect.setVisibility(View.GONE);
                    blurLinearSelect.setVisibility(View.GONE);
                    blurClassicSelect.setVisibility(View.VISIBLE);
                    blurDynamicSelect.setVisibility(View.GONE);
                    blurRadiationSelect.setVisibility(View.GONE);

                    // lensMode must be set before the setProgress calls below. Their change
                    // handlers check lensMode to decide which blurVagueView field receives the
                    // value.
                    blurVagueView.lensMode = 43;
                    blurVagueView.invalidate();

                    mainImage.setVisibility(View.GONE);
                    blurPanelLayout.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.VISIBLE);
                    circleBlurSeekbarLayout.setVisibility(View.GONE);
                    otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    autoBlurSeekbarLayout.setVisibility(View.GONE);

                    // These calls fire the change handlers, giving classicStrength 40 and
                    // classicFilter 35. They also make the hint visible, which is why it is hidden
                    // again just after.
                    firstSeekbar.setProgress(40);
                    secondSeekbar.setProgress(35);
                    firstText.setText("Strength");
                    secondText.setText("Filter");

                    hintText.setVisibility(View.GONE);

                } else {
                    if (otherBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        otherBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        dynamicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMode != 5) {
                    directExport = true;
                    currentMode = 5;
                    aiSelect.setVisibility(View.GONE);
                    blurCircleSelect.setVisibility(View.GONE);
                    blurLinearSelect.setVisibility(View.GONE);
                    blurClassicSelect.setVisibility(View.GONE);
                    blurDynamicSelect.setVisibility(View.VISIBLE);
                    blurRadiationSelect.setVisibility(View.GONE);

                    // Dynamic defaults: first slider 70 gives dynamicDistance 20 (70 minus 50),
                    // and second slider 85 gives dynamicStrength 85.
                    blurVagueView.lensMode = 42;
                    blurVagueView.invalidate();

                    mainImage.setVisibility(View.GONE);
                    blurPanelLayout.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.VISIBLE);
                    circleBlurSeekbarLayout.setVisibility(View.GONE);
                    otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    autoBlurSeekbarLayout.setVisibility(View.GONE);

                    firstSeekbar.setProgress(70);
                    secondSeekbar.setProgress(85);
                    firstText.setText("Distance");
                    secondText.setText("Strength");

                    hintText.setVisibility(View.GONE);

                } else {
                    if (otherBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        otherBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        radiationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMode != 6) {
                    directExport = true;
                    currentMode = 6;
                    aiSelect.setVisibility(View.GONE);
                    blurCircleSelect.setVisibility(View.GONE);
                    blurLinearSelect.setVisibility(View.GONE);
                    blurClassicSelect.setVisibility(View.GONE);
                    blurDynamicSelect.setVisibility(View.GONE);
                    blurRadiationSelect.setVisibility(View.VISIBLE);

                    // Radiation defaults: first slider 20 gives radiationDistance 20, and second
                    // slider 80 sets radiationStrength through MathUtils.scaleAndOffset.
                    blurVagueView.lensMode = 41;
                    blurVagueView.invalidate();

                    mainImage.setVisibility(View.GONE);
                    blurPanelLayout.setVisibility(View.GONE);
                    blurPanel.setVisibility(View.GONE);
                    blurVagueView.setVisibility(View.VISIBLE);
                    circleBlurSeekbarLayout.setVisibility(View.GONE);
                    otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    autoBlurSeekbarLayout.setVisibility(View.GONE);

                    firstSeekbar.setProgress(20);
                    secondSeekbar.setProgress(80);
                    firstText.setText("Distance");
                    secondText.setText("Strength");

                    hintText.setVisibility(View.GONE);

                } else {
                    if (otherBlurSeekbarLayout.getVisibility() == View.VISIBLE) {
                        otherBlurSeekbarLayout.setVisibility(View.GONE);
                    } else {
                        otherBlurSeekbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Every render path clicks this button at the end, so finishing and broadcasting happen in
        // one place.
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("finish_blur_view");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
                BlurActivity.this.overridePendingTransition(0, R.anim.blur_out);
            }
        });

        // Picks, per mode, between opening the unlock dialog and rendering the result to a file.
        // It closes the screen once the file is written.
        commitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // For the S10 variant without either purchase flag, commit only broadcasts
                // show_prime_view and returns. Nothing is rendered.
                if (!PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_prime_month", false)
                        && AppVariant.isS10(getPackageName())) {
                    Intent intent = new Intent("show_prime_view");
                    intent.setPackage(BlurActivity.this.getPackageName());
                    sendBroadcast(intent);
                    return;
                }

                // In the prime variant, any of the three flags allows rendering, and
                // watch_ad_success is cleared at once, so one watched ad unlocks one export. Other
                // variants always render.
                if (currentMode == 1) {
                    if (AppVariant.isPrimeVariant(getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_prime_month", false)
                                || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("watch_ad_success", false)) {
                            directExport = false;
                            PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                        }
                    } else {
                        directExport = false;
                    }

                    // Captures the work-space view and crops it to mainImage's bitmap rect using
                    // rounded values. For example, left 0.4, top 120.6 and width 1079.5 become 0,
                    // 121 and 1080.
                    if (directExport) {
                        RectF imageRectF = mainImage.getBitmapRect();
                        Bitmap exportBitmap = BitmapUtils.viewToBitmap(workSpace);
                        if (imageRectF != null) {
                            exportBitmap = BitmapUtils.cropBitmap(exportBitmap, Math.round(imageRectF.left), Math.round(imageRectF.top), Math.round(imageRectF.width()), Math.round(imageRectF.height()), true);
                        }
                        AppVariant.showUnlockDialog(BlurActivity.this, exportBitmap);
                    } else {
                        // Saving runs on a plain thread, and the spinner and toast are updated
                        // back on the UI thread.
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.start();
                        (new Thread() {
                            public void run() {
                                // With no preview, no file is written and no path is stored. The
                                // UI step then shows an error toast and still exits.
                                if (previewBitmap != null) {
                                    File file = new File(getFilesDir(), "blur.jpg");
                                    BitmapUtils.saveBitmap(previewBitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
                                    PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putString("blur_result_file_path", file.getAbsolutePath()).apply();
                                }
                                BlurActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingImage.setVisibility(View.GONE);
                                        loadingImage.stop();
                                        if (previewBitmap == null) {
                                            ToastUtils.makeText(BlurActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                        }
                                        exitButton.performClick();
                                    }
                                });
                            }
                        }).start();
                    }

                } else if (currentMode == 2 || currentMode == 3) {
                    if (AppVariant.isPrimeVariant(getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_prime_month", false)
                                || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("watch_ad_success", false)) {
                            directExport = false;
                            PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                        }
                    } else {
                        directExport = false;
                    }

                    if (directExport) {
                        RectF imageRectF = mainImage.getBitmapRect();
                        Bitmap exportBitmap = BitmapUtils.viewToBitmap(workSpace);
                        if (imageRectF != null) {
                            exportBitmap = BitmapUtils.cropBitmap(exportBitmap, Math.round(imageRectF.left), Math.round(imageRectF.top), Math.round(imageRectF.width()), Math.round(imageRectF.height()), true);
                        }
                        AppVariant.showUnlockDialog(BlurActivity.this, exportBitmap);
                    } else {
                        // Cancels an earlier task with interruption before starting a new one on
                        // sourceBitmap.
                        if (blurTask != null) {
                            blurTask.cancel(true);
                            blurTask = null;
                        }
                        blurTask = new BlurTask();
                        blurTask.execute(sourceBitmap);
                    }
                } else if (currentMode == 4 || currentMode == 5 || currentMode == 6) {
                    // Dynamic and radiation go through the same purchase-flag check as modes 1 to
                    // 3. Classic always renders.
                    if (currentMode == 5 || currentMode == 6) {
                        if (AppVariant.isPrimeVariant(getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_remove_ad", false)
                                    || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("is_prime_month", false)
                                    || PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).getBoolean("watch_ad_success", false)) {
                                directExport = false;
                                PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                            }
                        } else {
                            directExport = false;
                        }
                    } else {
                        directExport = false;
                    }

                    if (directExport) {
                        RectF imageRectF = mainImage.getBitmapRect();
                        Bitmap exportBitmap = BitmapUtils.viewToBitmap(workSpace);
                        if (imageRectF != null) {
                            exportBitmap = BitmapUtils.cropBitmap(exportBitmap, Math.round(imageRectF.left), Math.round(imageRectF.top), Math.round(imageRectF.width()), Math.round(imageRectF.height()), true);
                        }
                        AppVariant.showUnlockDialog(BlurActivity.this, exportBitmap);
                    } else {
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.start();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Renders the final image from blurVagueView off the UI
                                    // thread. Any failure, including OutOfMemoryError, leaves
                                    // outputBitmap null.
                                    outputBitmap = blurVagueView.createResultBitmap();
                                } catch (Exception | OutOfMemoryError e) {
                                    outputBitmap = null;
                                }

                                if (outputBitmap != null) {
                                    // Saved as PNG under blur.png, while other modes write
                                    // blur.jpg. All modes store under the same preference key, so
                                    // the latest save wins.
                                    File file = new File(getFilesDir(), "blur.png");
                                    BitmapUtils.saveBitmap(outputBitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                                    PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putString("blur_result_file_path", file.getAbsolutePath()).apply();
                                }

                                BlurActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadingImage.setVisibility(View.GONE);
                                        loadingImage.stop();
                                        if (outputBitmap == null) {
                                            ToastUtils.makeText(BlurActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                        }
                                        exitButton.performClick();
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });

        autoBlurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The pending hide is removed only when the hint is currently hidden, before it is
                // shown again.
                if (hintText.getVisibility() == View.GONE) {
                    hintText.removeCallbacks(hideHintTask);
                    hintText.setVisibility(View.VISIBLE);
                }
                hintText.setText(String.valueOf(i));

                try {
                    // Maps progress to blur strength. 100 uses 7.5 rather than 100/13 ≈ 7.69, 0
                    // copies the source unblurred, and 50 gives 50/13 ≈ 3.85. Each blur falls back
                    // to blurScaled at scale 1.
                    if (i == 100) {
                        try {
                            previewBitmap = BitmapUtils.blur(sourceBitmap, (float) 7.5);
                        } catch (Exception e) {
                            previewBitmap = BitmapUtils.blurScaled(sourceBitmap, (float) 1, (float) 7.5);
                        }
                    } else if (i == 0) {
                        previewBitmap = Bitmap.createBitmap(sourceBitmap);
                    } else {
                        try {
                            previewBitmap = BitmapUtils.blur(sourceBitmap, (float) ((float) i / 13));
                        } catch (Exception e) {
                            previewBitmap = BitmapUtils.blurScaled(sourceBitmap, (float) 1, (float) ((float) i / 13));
                        }
                    }
                } catch (OutOfMemoryError ignored) {
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The blur is recomputed on every progress change above, but the overlay is drawn and
            // the image replaced only on release. Any exception leaves the old image.
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    hintText.postDelayed(hideHintTask, 500);
                    Canvas canvas = new Canvas(previewBitmap);
                    //再将效果图盖在原图上
                    canvas.drawBitmap(overlayBitmap, 0, 0, null);
                    mainImage.setImageBitmap(previewBitmap);

                } catch (Exception ignore) {
                }
            }
        });

        blurPanel.setTiltShiftImageViewTouchListener(new BlurImageView.TiltShiftImageViewTouchListener() {
        });

        circleBlurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update the hint and radius. Programmatic setProgress calls
                // return early.
                if (b) {
                    if (hintText.getVisibility() == View.GONE) {
                        hintText.removeCallbacks(hideHintTask);
                        hintText.setVisibility(View.VISIBLE);
                    }
                    hintText.setText(String.valueOf(i));
                } else {
                    return;
                }
                // Radius is progress times 0.24, truncated: 50 gives 12, 100 gives 24 and 1 gives
                // 0.
                blurPanel.setBlurRadius((int) ((float) seekBar.getProgress() * 0.24f));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    hintText.postDelayed(hideHintTask, 500);
                } catch (Exception ignore) {
                }
            }
        });

        // firstSeekbar feeds radiationDistance, dynamicDistance or classicStrength, depending on
        // lensMode. It has no check for user input, so mode defaults set in code also arrive here.
        firstSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (hintText.getVisibility() == View.GONE) {
                    hintText.removeCallbacks(hideHintTask);
                    hintText.setVisibility(View.VISIBLE);
                }
                hintText.setText(String.valueOf(i));

                if (blurVagueView.lensMode == 41) {
                    blurVagueView.radiationDistance = i;
                }

                if (blurVagueView.lensMode == 42) {
                    // Centres the distance on 50: progress 0 gives -50 and progress 70 gives 20.
                    blurVagueView.dynamicDistance = i - 50;
                }

                if (blurVagueView.lensMode == 43) {
                    blurVagueView.classicStrength = i;
                }

                blurVagueView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    hintText.postDelayed(hideHintTask, 500);
                } catch (Exception ignore) {
                }
            }
        });

        secondSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (hintText.getVisibility() == View.GONE) {
                    hintText.removeCallbacks(hideHintTask);
                    hintText.setVisibility(View.VISIBLE);
                }
                hintText.setText(String.valueOf(i));

                // The value kept is the one MathUtils.scaleAndOffset returns for progress i.
                if (blurVagueView.lensMode == 41) {
                    blurVagueView.radiationStrength = i;
                    blurVagueView.radiationStrength =
                            MathUtils.scaleAndOffset(100.0F, i, 10.0F, i);
                }

                if (blurVagueView.lensMode == 42) {
                    blurVagueView.dynamicStrength = i;
                }

                if (blurVagueView.lensMode == 43) {
                    blurVagueView.classicFilter = i;
                }

                blurVagueView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    hintText.postDelayed(hideHintTask, 500);
                } catch (Exception ignore) {
                }
            }
        });

    }

    /**
     * Posted 500 ms after any slider is released. It fades the hint out over 500 ms and sets it to
     * GONE.
     */
    public Runnable hideHintTask = new Runnable() {
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            hintText.startAnimation(animation);
            hintText.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // inputBitmap is static, so clearing it here stops the class from holding the image after
        // the screen is gone; a recreated screen still reads it.
        if (inputBitmap != null && isFinishing()) {
            inputBitmap = null;
        }
    }

    /**
     * The hardware back key takes the same finish path as the back and exit buttons, and returns
     * true so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("finish_blur_view");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            BlurActivity.this.overridePendingTransition(0, R.anim.blur_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.enabled) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.enabled) {
        }
    }

    /**
     * Leaving the screen cancels a running BlurTask with interruption.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (blurTask != null) {
                blurTask.cancel(true);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Composes the background bitmap passed in with blurPanel's tilt-shift bitmap and saves it as
     * blur.jpg. A spinner runs until it finishes.
     */
    public final class BlurTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.start();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap result = null;
            // Reads the tilt-shift bitmap on the background thread when the task runs, not when
            // commit is pressed.
            Bitmap blurBitmap = blurPanel.getTiltShiftBitmap();
            Bitmap bgBitmap = params[0];
            // If either bitmap is missing or recycled, the task returns null, which onPostExecute
            // reports with an error toast.
            if (blurBitmap == null || blurBitmap.isRecycled() || bgBitmap == null || bgBitmap.isRecycled()) {
                return result;
            }

            try {
                int layerW = bgBitmap.getWidth();
                int layerH = bgBitmap.getHeight();
                // ARGB_4444 uses 2 bytes per pixel, so a 4000 by 3000 background needs 24,000,000
                // bytes for this layer.
                Bitmap layer = Bitmap.createBitmap(layerW, layerH, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(layer);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                // The background is drawn at its own size, then the blur bitmap is stretched over
                // the whole layer. A 1000 by 750 blur bitmap over a 4000 by 3000 layer is scaled
                // by 4.
                canvas.drawBitmap(bgBitmap, 0f, 0f, paint);
                canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, layerW, layerH), paint);

                File file = new File(getFilesDir(), "blur.jpg");
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality 100 into blur.jpg, the same file mode 1 writes. The path is stored
                // before the stream is flushed and closed.
                layer.compress(Bitmap.CompressFormat.JPEG, 100, out);

                PreferenceManager.getDefaultSharedPreferences(BlurActivity.this).edit().putString("blur_result_file_path", file.getAbsolutePath()).apply();

                out.flush();
                out.close();
                // Only Exception is caught, so an I/O failure leaves result null.
                result = layer;
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            loadingImage.setVisibility(View.GONE);
            loadingImage.stop();

            // Unlike the other render paths, a failure here shows the toast and keeps the screen
            // open. Success exits through the exit button.
            if (result == null) {
                ToastUtils.makeText(BlurActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            } else {
                exitButton.performClick();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }
    }

}
