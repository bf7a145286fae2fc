package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.s.camera.v2.R;
import shared.StringUtils;
import app.camera.kit.core.capture.CaptureCallbacks;
import app.camera.kit.core.render.gl.effect.impl.EffectTask;
import app.effect.storage.ResourceCatalog;
import app.camera.kit.core.manager.CameraManager;
import app.camera.kit.core.preview.CameraController;
import app.camera.kit.core.preview.FocusFailureCallback;
import app.camera.kit.core.preview.FocusSuccessCallback;
import app.camera.kit.core.preview.ResetExposureRunnable;
import app.camera.kit.core.state.PreviewState;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Preview screen of the camera. It takes effect, click, sensor and capture callbacks. Its int
 * state flags count as on only when they equal 1; any other value reads as off.
 */
public class CameraPreviewActivity extends AppCompatActivity implements
        EffectTask.EffectListener,
        View.OnClickListener,
        SensorEventListener ,
        CaptureCallbacks.CaptureListener {

    public static int cameraFacing2;
    public static CameraPreviewActivity instance;
    public ImageButton flashButton;
    public FrameLayout blackoutFrame;
    public ImageButton moreButton;
    public LinearLayout hdrWaitView;
    public RotateLoading loadingView;
    public LinearLayout bottomBar;
    public ImageButton exposureLockButton;
    public FrameLayout filterPanel;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public ImageButton beautyLevelButton;
    public long lastTapTime;
    public AnimatorSet flashAnimatorSet;
    public AnimatorSet loadingAnimator;
    public ImageView beautySmoothIcon;
    public ImageView toneIcon;
    public ImageView faceLiftButtonIcon;
    public ImageView bigEyesButtonIcon;
    public SeekBar exposureSeekBar;
    public ImageButton filterButton;
    public ImageView exposureIconLeft;
    public ImageView exposureIconRight;
    public ImageButton settingsButton;
    public ImageButton sideButton;
    public String currentFilterName;
    public TextView beautySmoothLabel;
    public ImageButton stickerButton;
    public FilterType currentFilterType;
    public TextView toneLabel;
    public TextView faceLiftText;
    public MoreAdapter moreAdapter;
    public TextView bigEyesLabel;
    public View flashOverlay;
    public List<String> settingValues;
    public LinearLayout colorLayout;
    public PreviewLayoutHelper layoutHelper;
    public ImageButton whiteBalanceButton;
    public LinearLayout beautyPanel;
    public boolean isFilterShown;
    public ImageView hdrIcon;
    public ImageView fhdIcon;
    public FrameLayout cameraPanel2;
    public ImageButton focusButton;
    public LinearLayout isoLayout;
    public FrameLayout previewContainer;
    public LinearLayout whiteBalanceLayout;
    public PreviewState previewState;
    public LinearLayout exposureLayout;
    public ValueAnimator valueAnimator;
    public LinearLayout sceneLayout;
    public FilterAdapter filterAdapter;
    public LinearLayout beautyLayout;
    public CameraManager cameraManager;
    public MarqueeTextView titleMarquee;
    public RecyclerView filterList;
    public MarqueeTextView whiteBalanceLabel;
    public RecyclerView effectRecyclerView;
    public RelativeLayout filterLayout;
    public RecyclerView optionList;
    public Timer hideTimer;
    public TakePhotoButton shutterButton;
    public RecyclerView whiteBalanceList;
    public ResourceCatalog.Item beautyResource = null;
    /**
     * Flash modes are kept as strings, and rear and front each have their own value. exitProMode
     * resets only the front one.
     */
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isAutoFocus = false;
    public boolean beautyEnabled = false;
    public boolean filterApplied = false;
    /**
     * These flags are volatile so that writes from timer threads are seen on the UI thread.
     * takePicture always resets captureState to 0.
     */
    public volatile int captureState = 0;
    public volatile int countdownState = 0;
    public volatile int barState = 0;
    public volatile int panelState = 0;
    public boolean autoMode;
    public boolean smoothSelected;
    public boolean toneSelected;
    public boolean faceLiftSelected;
    public boolean bigEyesSelected;

    // Pager adapter over a fixed list of views.
    public class PreviewPagerAdapter extends PagerAdapter {
        public ArrayList<View> items;

        public PreviewPagerAdapter(ArrayList<View> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The position must still index items. Removing an entry without notifying the pager
            // breaks this lookup.
            container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = items.get(position);
            container.addView(item);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so the handler's thread does the actual
     * work. If handler is null, the tick is dropped.
     */
    public class HandlerTickTask extends TimerTask {
        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * The Timer thread may not touch views, so the reset is posted to the UI thread. If
     * panelTimerTask is cleared before the runnable runs, the panel stays as it is.
     */
    public class ExposurePanelResetTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (panelTimerTask != null) {
                        panelState = 0; // Hide exposure panel
                        resetExposurePanel();
                        panelLabel.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the exposure reset. It is skipped when panelTimerTask has been cleared in
     * the meantime.
     */
    public class WhiteBalancePanelResetTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (panelTimerTask != null) {
                        panelState = 0; // Hide white balance panel
                        resetWhiteBalancePanel();
                        panelLabel.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Touches views, so it must run on the UI thread, as the reset task does.
     */
    public void resetWhiteBalancePanel() {
        this.whiteBalanceLayout.setSelected(false);
        this.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        this.whiteBalanceList.setVisibility(View.INVISIBLE);
        this.whiteBalanceLabel.setTextColor(getResources().getColor(R.color.white) );
    }


    /**
     * Flashes a dark overlay over the preview. The overlay copies previewContainer's margins and
     * size so it covers only the preview. Both views must use RelativeLayout.LayoutParams, or the
     * casts throw.
     */
    public void playShutterAnimation() {
        if (flashOverlay != null) {
            flashOverlay.setVisibility(0);
            // Half-transparent black
            flashOverlay.setBackgroundColor(Integer.MIN_VALUE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashOverlay.getLayoutParams();
            layoutParams.topMargin = params.topMargin;
            layoutParams.bottomMargin = params.bottomMargin;
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            flashOverlay.setLayoutParams(layoutParams);
        }
        if ( this.flashAnimatorSet != null) {
            this.flashAnimatorSet.cancel();
            this.flashAnimatorSet = null;
        }
        this.flashAnimatorSet = new AnimatorSet();
        // Alpha rises to 1 and back over 100 ms. With four intervals, each keyframe is about 25 ms
        // apart.
        ObjectAnimator flashingAnimator = ObjectAnimator.ofFloat(flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        flashAnimatorSet.setDuration(100);
        flashAnimatorSet.play(flashingAnimator);
        flashAnimatorSet.start();
        flashAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (flashOverlay != null) {
                    flashOverlay.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean isMoreButtonSelected() {
        if (this.moreButton == null) {
            return false;
        }
        return this.moreButton.isSelected();
    }

    /**
     * White flash over the preview. It uses loadingAnimator rather than flashAnimatorSet, so it
     * never cancels a shutter flash still running. After the flash ends, it shows the wait view
     * and starts the spinner.
     */
    public void playCaptureFlashWithLoading() {
        if (flashOverlay != null) {
            flashOverlay.setVisibility(0);
            // Half-transparent white
            flashOverlay.setBackgroundColor(-2130706433);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashOverlay.getLayoutParams();
            layoutParams.topMargin = params.topMargin;
            layoutParams.bottomMargin = params.bottomMargin;
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            flashOverlay.setLayoutParams(layoutParams);
        }
        if (this.loadingAnimator != null) {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
        this.loadingAnimator = new AnimatorSet();
        ObjectAnimator flashingAnimator = ObjectAnimator.ofFloat(flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        loadingAnimator.setDuration(100);
        loadingAnimator.play(flashingAnimator);
        loadingAnimator.start();
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (flashOverlay != null) {
                    flashOverlay.setVisibility(View.INVISIBLE);
                }
                if (hdrWaitView != null) {
                    hdrWaitView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.start();
                }
            }
        });
    }

    public boolean isCountdownActive() {
        return this.countdownState == 1;
    }

    /**
     * Starts a capture. The steps run in a fixed order: clear captureState, light the screen for
     * the front flash, set the picture rotation, reset the burst state, then focus or shoot. It
     * does nothing if the manager, controller or camera is null, and every exception is swallowed,
     * so a failed capture reports no error.
     */
    public final void takePicture() {
        int currentExposure = 0;
        this.captureState = 0;
        CameraManager manager = this.cameraManager;
        if (manager != null) {
            CameraController cameraController = manager.cameraController;
            if (cameraController != null) {
                GLRender render = this.glRender;
                // For the front camera with the front flash on, blackoutFrame is shown and the
                // window brightness is set to 1.0f, the top of the 0..1 range, so the screen
                // itself lights the subject.
                if (render != null && render.useFrontCamera && CameraApplication.frontFlashOn) {
                    this.blackoutFrame.setVisibility(0);
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = 1.0f;
                    window.setAttributes(lp);
                }
                try {
                    if (cameraController.camera != null) {
                        // The rotation is read outside the lock. The camera is read again inside
                        // the synchronized block because the field can become null between the
                        // outer check and here.
                        int rotation = cameraController.pictureRotation;
                        synchronized (cameraController) {
                            Camera camera = cameraController.camera;
                            if (camera != null) {
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setRotation(rotation);
                                cameraController.camera.setParameters(parameters);
                            }
                        }
                        // The burst state is cleared before every capture, so steps and counts
                        // from an earlier shot never carry over.
                        cameraController.burstBuffers.clear();
                        cameraController.exposureSteps = null;
                        cameraController.burstCount = 0;
                        cameraController.burstEnabled = cameraController.activity.isBracketingOn();
                        if (cameraController.burstEnabled) {
                            Activity activity = cameraController.activity;
                            if (activity != null) {
                                activity.runOnUiThread(new ResetExposureRunnable(cameraController));
                            }
                            Camera.Parameters parameters = cameraController.camera.getParameters();
                            int frames = cameraController.maxBurstFrames / 2;
                            parameters.getMinExposureCompensation();
                            parameters.getMaxExposureCompensation();
                            Camera.Parameters parameters2 = cameraController.camera.getParameters();
                            // The step falls back to 1/3 EV when the device throws or reports a
                            // step of 0.
                            float exposureStep = 0.33333334f;
                            float reportedStep = 0.33333334f;
                            try {
                                reportedStep = parameters2.getExposureCompensationStep();
                            } catch (Exception ignored) {
                            }
                            if (reportedStep != 0.0f) {
                                exposureStep = reportedStep;
                            }
                            try {
                                Camera camera = cameraController.camera;
                                if (camera != null) {
                                    currentExposure = camera.getParameters().getExposureCompensation();
                                }
                            } catch (Exception ignored) {
                            }
                            Math.max((int) ((cameraController.exposureRange / frames + 1.0E-5d) / exposureStep), 1);
                            ArrayList<Integer> steps = new ArrayList<>();
                            // The list holds one entry: the current exposure compensation, or 1
                            // when that is 0. burstCount therefore becomes 1.
                            steps.add(Integer.valueOf(currentExposure == 0 ? 1 : currentExposure));
                            cameraController.exposureSteps = steps;
                            cameraController.burstCount = steps.size();
                        }
                        // In pro mode with the focus mode set to auto, the shot is delayed without
                        // a focus pass. Otherwise the camera's own focus mode decides: "auto"
                        // takes the delayed path, and any other mode runs autoFocus first.
                        if (cameraController.activity.isProModeOn() && cameraController.getFocusModeValue().equals("focus_mode_auto")) {
                            cameraController.takePictureDelayed();
                        } else {
                            try {
                                Camera camera = cameraController.camera;
                                if (camera != null) {
                                    if (camera.getParameters().getFocusMode().equals("auto")) {
                                        cameraController.takePictureDelayed();
                                    } else {
                                        cameraController.autoFocus(new FocusSuccessCallback(cameraController));
                                    }
                                }
                            } catch (Exception e2) {
                                // If reading the focus mode throws, autofocus still runs, but with
                                // the failure callback.
                                cameraController.autoFocus(new FocusFailureCallback(cameraController));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean isBarStateOn() {
        return this.barState == 1;
    }

    /**
     * settingValues is read by fixed index: 2 for pro, 11 for collage, 12 for night. It must hold
     * at least 13 entries. Night stays "night_on" if it was on; any other value is reset to
     * "night_off".
     */
    public final void exitProMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        RelativeLayout promodeLayout = findViewById(R.id.pro_mode);
        int promodeVisibility = View.INVISIBLE;
        promodeLayout.setVisibility(promodeVisibility);
        this.settingValues.set(2, "pro_off");
        if (!this.settingValues.get(12).equals("night_on")) {
            this.settingValues.set(12, "night_off");
        }
        this.settingValues.set(11, "collage_off");
        this.moreAdapter.notifyDataSetChanged();
        this.autoMode = true;
        this.bottomBar.setVisibility(View.GONE);
        this.layoutHelper.refreshLayout();
        this.settingsButton.setVisibility(0);
        this.filterButton.setVisibility(0);
        this.stickerButton.setVisibility(0);
        if (this.filterLayout != null) {
            this.filterLayout.setVisibility(0);
        }
        // With the front camera, the flash button is set back to off with a white tint, since -1
        // is opaque white as a color int.
        if (this.glRender != null && this.glRender.useFrontCamera) {
            this.flashButton.setClickable(true);
            this.flashButton.setImageResource(R.drawable.ic_flash_off);
            this.flashButton.setColorFilter(-1);
            this.frontFlashMode = "front_flash_off";
        }
        hideAllPanels();
        if (this.glRender != null && this.glRender.useFrontCamera) {
            setBeautyLevel(sp.getInt("preference_front_beauty_level", 3));
        }
        updateFlashVisibility();

        final Window window = getWindow();
        View decorView = window.getDecorView();
        // The camera restart runs at least 100 ms later on the UI thread. cameraManager and its
        // cameraController must still be non-null at that time.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraManager.cameraController.restartCamera();
            }
        }, 100);
    }

    public boolean isPanelShown() {
        return this.panelState == 1;
    }

    /**
     * Needs glRender to be non-null. The rear camera hides the lock button (4 is INVISIBLE), while
     * the front camera leaves it as it was. Both show the seek bar and icons (0 is VISIBLE).
     */
    public void unlockExposure() {
        this.exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        this.exposureLockButton.setSelected(false);
        if (!this.glRender.useFrontCamera) {
            this.exposureLockButton.setVisibility(4);
            this.exposureSeekBar.setVisibility(0);
            this.exposureIconLeft.setVisibility(0);
            this.exposureIconRight.setVisibility(0);
        } else {
            this.exposureSeekBar.setVisibility(0);
            this.exposureIconLeft.setVisibility(0);
            this.exposureIconRight.setVisibility(0);
        }
        this.cameraManager.refresh();
    }

    public boolean isCaptureStateOn() {
        return this.captureState == 1;
    }

    /**
     * First resets all four tabs to white, then highlights only the first selected flag in the
     * order smooth, tone, face lift, big eyes. The matching saved level is applied. When no tab is
     * selected, level 0 is applied.
     */
    public final void updateBeautyTabs() {
        this.beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth);
        this.beautySmoothIcon.setColorFilter(-1);
        this.toneIcon.setImageResource(R.drawable.ic_beauty_tone);
        this.toneIcon.setColorFilter(-1);
        this.faceLiftButtonIcon.setImageResource(R.drawable.ic_beauty_facelift);
        this.faceLiftButtonIcon.setColorFilter(-1);
        this.bigEyesButtonIcon.setImageResource(R.drawable.ic_beauty_big_eyes);
        this.bigEyesButtonIcon.setColorFilter(-1);
        this.beautySmoothLabel.setTextColor(-1);
        this.toneLabel.setTextColor(-1);
        this.faceLiftText.setTextColor(-1);
        this.bigEyesLabel.setTextColor(-1);
        int radius = 0;
        if ( this.smoothSelected) {
            this.beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.beautySmoothIcon);
            StringUtils.setTextColor(this, R.color.s2_accent_color, this.beautySmoothLabel);
            if (this.glRender != null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                // The smooth level is stored per camera and defaults to 5 for front and 0 for
                // rear. With no glRender it stays 0.
                if (this.glRender.useFrontCamera) {
                    radius = sharedPref.getInt("preference_front_beauty_level", 5);
                } else {
                    radius = sharedPref.getInt("preference_rear_beauty_level", 0);
                }
            }
        } else if (this.toneSelected) {
            this.toneIcon.setImageResource(R.drawable.ic_beauty_tone_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.toneIcon);
            this.toneLabel.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        } else if (this.faceLiftSelected) {
            this.faceLiftButtonIcon.setImageResource(R.drawable.ic_beauty_facelift_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.faceLiftButtonIcon);
            this.faceLiftText.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        } else if (this.bigEyesSelected) {
            this.bigEyesButtonIcon.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
            StringUtils.applyColorFilter(this, (int) R.color.s2_accent_color, this.bigEyesButtonIcon);
            this.bigEyesLabel.setTextColor(getResources().getColor(R.color.s2_accent_color));
            radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        }
        applyBeautyLevel(radius);
    }


    /**
     * Acts only on request 3 with result code 1. That equals RESULT_FIRST_USER, not RESULT_OK,
     * which is -1. data is assumed non-null when those codes match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && 3 == requestCode) {
            String selectedFilterName = data.getStringExtra("apply_filter");
            int position = this.filterAdapter.getFilterIndex(selectedFilterName);
            // Index 0 is ignored, so a filter at that position is never applied from this result.
            if (position != 0) {
                // Any exception leaves whatever fields were already set; the rest is skipped with
                // no error shown.
                try {
                    this.filterAdapter.loadFilters();
                    this.filterAdapter.highlightIndex = position;
                    this.filterAdapter.notifyDataSetChanged();
                    this.filterAdapter.notifyDataSetChanged();
                    filterList.scrollToPosition(position);
                    this.glRender.setFilterWithPath(this.filterAdapter.getFilterName(position - 95), this.filterAdapter.getFilterType(position));
                    this.currentFilterName = this.filterAdapter.getFilterName(position - 95);
                    this.currentFilterType = this.filterAdapter.getFilterType(position);
                    filterApplied = true;
                    // On success, the filter panel replaces the camera panel and the beauty level
                    // button is shown.
                    this.filterPanel.setVisibility(0);
                    this.cameraPanel.setVisibility(4);
                    this.filterButton.setImageResource(R.drawable.selector_filter_slt);
                    this.beautyLevelButton.setVisibility(0);
                    updateHdrState();
                } catch (Exception e) {
                }

            }
        }
    }


    /**
     * The four level groups map only to a number from 0 (none) to 5. All of them call the same
     * applyBeautyLevel, so the id picks just the level. Every click then checks the capture state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.skin_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.skin_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.skin_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.skin_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.skin_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.skin_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.facelift_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.facelift_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.facelift_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.facelift_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.facelift_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.facelift_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.tone_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.tone_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.tone_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.tone_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.tone_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.tone_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_1:
                applyBeautyLevel(1);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_2:
                applyBeautyLevel(2);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_3:
                applyBeautyLevel(3);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_4:
                applyBeautyLevel(4);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_5:
                applyBeautyLevel(5);
                checkCaptureState();
                return;
            case R.id.bigeyes_level_none:
                applyBeautyLevel(0);
                checkCaptureState();
                return;
            default:
                return;
        }
    }

}
