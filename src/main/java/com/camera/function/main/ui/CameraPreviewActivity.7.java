package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.common.code.util.PermissionUtils;
import com.image.singleselector.view.CustomViewPager;
import com.s.camera.v2.R;

import app.camera.core.base.controller.CameraController;
import app.camera.core.base.device.CameraManager;
import app.camera.core.base.event.EventDispatcher;
import app.camera.core.base.filter.basic.NoiseReductionFilter;
import app.camera.core.base.graphics.beauty.BeautyConfig;
import app.camera.core.base.graphics.overlay.panel.adapter.OverlayAdapter;
import app.camera.core.base.preview.CaptureTimerTask;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.camera.core.base.util.DialogNegativeClick;
import app.camera.core.base.util.DialogPositiveClick;
import app.camera.core.base.util.ScreenHelper;
import app.common.utils.screen.DeviceUtils;
import app.common.util.toast.ToastUtils;
import app.ui.common.DisplayUtils;
import app.context.AppContextHolder;
import app.image.library.util.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements OverlayAdapter.OnItemClickListener, View.OnClickListener,
        SensorEventListener, EventDispatcher.Callback {
    public static boolean isVideoMode;
    public static float screenRatio;
    public static CameraPreviewActivity instance;
    public static float lastFocusX;
    public static float currentDistance;
    public static boolean isFirstLaunch = true;
    public CircleImageView galleryThumbnail;
    public ImageButton flashButton;
    public ImageButton ratioButton;
    public ImageButton moreButton;
    public LinearLayout bottomBar;
    public ImageButton exposureLockButton;
    public FrameLayout filterPanel;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public ImageButton beautyLevelButton;
    public ImageButton effectButton;
    public int beautyLevel;
    public TimerTask focusHideTask;
    public int cameraMode;
    public long lastTapTime;
    public ImageView beautySmoothIcon;
    public AudioManager audioManager;
    public CircleImageView galleryButton;
    public SeekBar exposureSeekBar2;
    public ImageButton filterButton;
    public ImageView exposureIconLeft;
    public ImageButton colorTemperatureButton;
    public ImageView exposureIconRight;
    public ImageButton beautyButton2;
    public ImageButton settingsButton;
    public TextView beautySmoothLabel;
    public ImageButton stickerButton;
    public TextView captionText;
    public boolean galleryPending;
    public ImageButton isoButton;
    public MoreAdapter moreAdapter;
    public LinearLayout collageBar;
    public List<String> settingValues;
    public PreviewLayoutHelper cameraController2;
    public RelativeLayout previewLayout;
    public LinearLayout isoLayout;
    public ImageButton exposureCompensationControl;
    public boolean isCollageEnabled;
    public boolean isAutoFocusing;
    public FrameLayout previewContainer2;
    public LinearLayout controlLayout;
    public boolean foodModeOn;
    public ValueAnimator galleryFlashAnimator;
    public LinearLayout beautyPanel;
    public CustomViewPager beautyPager;
    public FilterAdapter filterAdapter;
    public LinearLayout layoutBeautyBar;
    public CameraManager cameraManager2;
    public EffectAdapter effectAdapter;
    public FrameLayout optionsPanel;
    public StickerAdapter stickerAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public RecyclerView stickerView;
    public StickerTabAdapter stickerTabAdapter;
    public RelativeLayout filterLayout;
    public DownloadEffectAdapter downloadEffectAdapter;
    public Timer hideTimer;
    public ImageView rearFocusIcon;
    public ImageView frontFocusIcon;
    // 拍摄按钮
    public TakePhotoButton shutterButton;
    public CircleProgressBar progressBar;
    public FilterType currentFilter = FilterType.NONE;
    public BeautyConfig.Params selectedBeauty = null;
    public boolean isOptionsPanelShown = false;
    public boolean beautyOn = false;
    public boolean beautyEnabled = false;
    public boolean beautyOn2 = false;
    public volatile int exposureState = 0;
    public final Timer animationTimer = new Timer();
    public final Timer captureResetTimer = new Timer();
    public boolean galleryBlinkStopped;
    public boolean isRearFocus1x;
    public boolean isRearFocus2x;
    public boolean isRearFocus3x;
    public boolean isFrontFocus1x;
    public boolean isFrontFocus2x;
    public Animator.AnimatorListener fadeInListener;
    public Animator.AnimatorListener fadeOutListener;
    public boolean smoothSelected;
    public boolean whitenSelected;
    public boolean slimFaceSelected;
    public boolean bigEyesSelected;

    /**
     * Timer tasks run off the UI thread, so view changes are posted with runOnUiThread. Nothing
     * happens if autoHideTask is null by the time the post runs.
     */
    public class FocusHideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        hideFocusPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public final void hideOptionsPanel() {
        if (isOptionsPanelShown) {
            if (isFlashStateOne())
                cancelFocusTimer();
            if (filterLayout != null)
                filterLayout.setVisibility(View.VISIBLE);
            optionsPanel.animate().setDuration(250L).translationY(ScreenHelper.getScreenHeight());
            optionsPanel.setVisibility(View.GONE);
            isOptionsPanelShown = false;
            if (colorTemperatureButton.isSelected())
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            if (isFoodOn())
                colorTemperatureButton.setVisibility(View.VISIBLE);
            else
                beautyButton2.setVisibility(View.VISIBLE);
            // Exposure controls come back only for the front camera with the flash button
            // selected. The lock button stays hidden in that state.
            if (glRender != null && glRender.isFrontCamera && flashButton != null && flashButton.isSelected()) {
                exposureSeekBar2.setVisibility(View.VISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureIconLeft.setVisibility(View.VISIBLE);
                exposureIconRight.setVisibility(View.VISIBLE);
            }
            filterButton.setVisibility(View.VISIBLE);
            galleryThumbnail.setVisibility(View.VISIBLE);
            // The sticker button stays hidden while isAutoFocusing is set or food mode is on.
            if (isAutoFocusing || isFoodOn())
                stickerButton.setVisibility(View.INVISIBLE);
            else
                stickerButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            if (isCollageEnabled && settingsButton != null)
                settingsButton.setVisibility(View.VISIBLE);
            cameraPanel.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.INVISIBLE);
            effectButton.setVisibility(View.INVISIBLE);
            // Any running shutter animation is cancelled first, so a half-finished lift cannot
            // keep running against this return. fadeOutListener then replaces fadeInListener.
            shutterButton.animate().cancel();
            // translationY 0 and scale 1 undo the 0.9 scale and the lift applied in
            // showOptionsPanel.
            shutterButton.animate().setListener(fadeOutListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250L).start();
            progressBar.animate().setListener(fadeOutListener).translationY(0.0F).scaleX(1.0F).scaleY(1.0F).setDuration(250L).start();
            captionText.animate().translationY(0.0F).setDuration(250L).start();
            galleryButton.animate().translationY(0.0F).setDuration(0L).start();
            stickerAdapter.a();
            updateFilterLayoutOffset();
        }
    }

    public void resetColorTemperature() {
        this.colorTemperatureButton.setSelected(false);
        this.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature)).setVisibility(View.INVISIBLE);
    }

    public final void requestMicrophonePermission() {
        try
        {
            PermissionUtils permissionUtils = new PermissionUtils(new String[]{"MICROPHONE"});
            permissionUtils.f = (activity, explain) ->
            {
                // When a rationale is needed, the request is repeated instead of being dropped.
                explain.proceed(true);
            };
            permissionUtils.g = new PermissionUtils.a() {
                @Override
                public void b(List<String> denied, List<String> fullDenied)
                {
                    // The forever-denied dialog is shown only when some permission was actually
                    // denied.
                    if(!denied.isEmpty())
                    {
                        try
                        {
                            // The dialog is attached to the top activity, since the permission
                            // screen may be above this one. If there is no top activity, nothing
                            // is shown.
                            Activity topAct = AppContextHolder.getTopActivity();
                            if(topAct != null)
                            {
                                new AlertDialog.Builder(topAct).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.microphone_permission_denied_forever_message)
                                        .setPositiveButton(android.R.string.ok, new DialogPositiveClick())
                                        .setNegativeButton(android.R.string.cancel, new DialogNegativeClick())
                                        .setCancelable(false).create().show();
                            }
                        }
                        catch (Exception e)
                        {
                            // If building the dialog throws, the same message is shown as a toast
                            // instead.
                            AppCompatActivity c = CameraPreviewActivity.this;
                            ToastUtils.makeText(c, c.getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void a(List<String> allGranted)
                {
                }
            };
            // The permission window is kept fullscreen to match the camera screen.
            permissionUtils.h = (act) ->
            {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            };
            permissionUtils.f();
        }
        catch (Exception e)
        {
            try
            {
                ToastUtils.makeText(this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e_)
            {}
        }
    }

    public void turnOffFoodMode() {
        if(stickerButton != null)
            stickerButton.setVisibility(View.VISIBLE);
        foodModeOn = false;
        restoreFlashMode();
        restoreFlashMode();
        colorTemperatureButton.setVisibility(View.INVISIBLE);
        beautyButton2.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        resetColorTemperature();
        // Indices into settingValues are fixed slots: 1 is HDR, 8 is tilt shift, 9 is noise
        // reduction, 10 is food mode and 12 is night. The list must hold at least 13 entries, and
        // MoreAdapter must be notified after each change so the menu redraws.
        settingValues.set(10, "food_off");
        moreAdapter.notifyDataSetChanged();
        glRender.setFoodMode(false);

        if (isTiltShiftOn()) {
            turnOffTiltShift();
        } else if (isTiltLineShiftOn()) {
            turnOffTiltShift();
        }
    }

    public final void showOptionsPanel() {
        if (!isOptionsPanelShown) {
            resetCaptureOverlay();
            hideZoomBar();
            if (filterLayout != null)
                filterLayout.setVisibility(View.INVISIBLE);
            optionsPanel.setVisibility(View.VISIBLE);
            optionsPanel.animate().setDuration(250L).translationY(0.0F);
            isOptionsPanelShown = true;
            if (colorTemperatureButton.isSelected())
                findViewById(R.id.sb_color_temperature).setVisibility(View.INVISIBLE);
            colorTemperatureButton.setVisibility(View.INVISIBLE);
            beautyButton2.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            galleryThumbnail.setVisibility(View.INVISIBLE);
            stickerButton.setVisibility(View.INVISIBLE);
            galleryButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            if (glRender != null && glRender.isFrontCamera && flashButton != null && flashButton.isSelected()) {
                exposureSeekBar2.setVisibility(View.INVISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureIconLeft.setVisibility(View.INVISIBLE);
                exposureIconRight.setVisibility(View.INVISIBLE);
            }
            // Lift the shutter controls above the options panel; the distance depends on the screen's aspect ratio
            float height = ((double)screenRatio) > 2.05 ? (DeviceUtils.hasNavigationBar() && ScreenHelper.ready ? DensityUtils.dpToPx(162.0f) : DensityUtils.dpToPx(152.0f)) : (((double)screenRatio) > 1.9 && ((double)screenRatio) <= 2.05 ? (DeviceUtils.hasNavigationBar() && ScreenHelper.ready ? DensityUtils.dpToPx(162.0f) :(ScreenHelper.ready ? DensityUtils.dpToPx(152.0f) : DensityUtils.dpToPx(181.0f))) : (((double)screenRatio) > 1.8  ? (ScreenHelper.ready ? DensityUtils.dpToPx(163.0f):DensityUtils.dpToPx(117.0f)) :(((double)screenRatio) > 1.6  ? DensityUtils.dpToPx(172.0f): ( ((double)screenRatio) > 1.52 ? DensityUtils.dpToPx(180.0f) : DensityUtils.dpToPx(190.0f)))));
            // The offset is negative so the controls move up. With a navigation bar, its height is
            // subtracted too, so the controls also clear the bar.
            float offset = -height;
            if (DeviceUtils.hasNavigationBar())
                offset -= (float) AppContextHolder.getNavigationBarHeight();
            // This cancels a hide animation that may still be in progress, so the lift starts from
            // a consistent state.
            shutterButton.animate().cancel();
            shutterButton.animate().setListener(fadeInListener).translationY(offset).scaleX(0.9F).scaleY(0.9F).setDuration(250L).start();
            // The highlight is cleared, and invalidate forces a redraw because the flag alone does
            // not trigger one.
            shutterButton.highlighted = false;
            shutterButton.invalidate();
            progressBar.animate().setListener(fadeInListener).translationY(offset).scaleX(0.9F).scaleY(0.9F).setDuration(250L).start();
            captionText.animate().translationY(offset).setDuration(250L).start();
            // When effectButton is showing, the gallery button goes a further 45dp up so the two
            // do not overlap.
            if (effectButton.getVisibility() == View.VISIBLE)
                galleryButton.animate().translationY(offset - DisplayUtils.dpToPx(this, 45.0F)).setDuration(0L).start();
            else
                galleryButton.animate().translationY(offset).setDuration(0L).start();
            // A duration of 0 makes the auxiliary layout jump to the offset instead of animating.
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(offset).setDuration(0L).start();
        }
    }

    public final void updateHdrState() {
        // HDR is shown as unusable in video mode or when unsupported. Otherwise it is reset to
        // off, never to on. The null checks allow this to be called before the list or adapter
        // exists.
        if (isVideoMode) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_useless");
            }
        } else if (isHdrSupported()) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_off");
            }
        } else {
            if (settingValues != null) {
                settingValues.set(1, "hdr_useless");
            }
        }
        if (moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }

    public final void startTimer() {
        // In this state a press cancels the running timer instead of starting a new one. The toast
        // only appears when cameraManager2 exists, and a toast failure is ignored.
        if (isBeautyEnabled()) {
            cancelRecordTimer();
            if(cameraManager2 != null)
            {
                try
                {
                    ToastUtils.makeText(this, getResources().getString(R.string.cancelled_timer), Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {}
            }
        } else {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String string = defaultSharedPreferences.getString("preference_timer", "0");
            long nSecondsToCapture2 = 0L;
            try {
                // The preference holds whole seconds, so "5" gives 5000 ms. A value that does not
                // parse keeps 0, and the photo is taken at once.
                nSecondsToCapture2 = Integer.parseInt(string) * 1000L;
            } catch (NumberFormatException ex) {
            }
            if (nSecondsToCapture2 == 0L) {
                configureCamera();
            } else {
                // exposureState is volatile because the countdown task runs on the Timer thread.
                // It is set to 1 only when a delayed capture is scheduled.
                exposureState = 1;
                // lastTapTime holds the absolute time in milliseconds when the countdown ends, not
                // the time of the tap.
                lastTapTime = System.currentTimeMillis() + nSecondsToCapture2;
                // The scheduled task is kept in focusHideTask, so the pending capture stays
                // reachable after scheduling.
                animationTimer.schedule(focusHideTask = new CaptureTimerTask(this), nSecondsToCapture2);
            }
        }
    }

    public final void resetFlash() {
        // Exposure is unlocked first, so the reset below is not held by a locked exposure.
        if (exposureLockButton.isSelected()) {
            unlockExposure();
        }
        CameraController.ExposureRange exposureRange = cameraManager2.controller.getExposureRange();
        if (exposureRange != null) {
            // The seek bar progress is offset by -minValue. With a range of -12..12 this sets
            // progress 12, which corresponds to compensation 0. If the range is null, only an
            // error toast is shown, but the flash and exposure controls below are still reset and
            // hidden.
            exposureSeekBar2.setProgress(-exposureRange.minValue);
        } else {
            try {
                ToastUtils.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        flashButton.setSelected(false);
        flashButton.setImageResource(R.drawable.ic_flash_off);
        flashButton.setColorFilter(Color.WHITE);
        exposureSeekBar2.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
        exposureIconLeft.setVisibility(View.INVISIBLE);
        exposureIconRight.setVisibility(View.INVISIBLE);
    }

    /**
     * The zoom flags are exclusive per camera. Both cameras go back to 1x, and the icons are
     * changed to match.
     */
    public final void updateCameraIcons() {
        isRearFocus1x = true;
        isRearFocus2x = false;
        isRearFocus3x = false;
        rearFocusIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
        isFrontFocus1x = true;
        isFrontFocus2x = false;
        frontFocusIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
    }

    public final void hideMoreMenu() {
        // The bottom bar is used by pro, food and night modes, so it is shown again when one of
        // them is active.
        if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on"))
            bottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_more).setVisibility(View.GONE);
        this.moreButton.setSelected(false);
        this.moreButton.setImageResource(R.drawable.ic_more);
        this.moreButton.setColorFilter(Color.WHITE);
    }

    public void openPictureReview(String imageLocation) {

        // The review opens only when review is enabled or collage is on, galleryPending is set,
        // and the third-party photo flag is off.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false)
                || isCollageEnabled) && galleryPending && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_camera_photo", false)) {
            try {
                int orientation = cameraController2.orientation;
                Intent popupIntent = new Intent(this, ShowPictureActivity.class);

                popupIntent.putExtra("saved_image_file", imageLocation);
                popupIntent.putExtra("saved_image_rotation", orientation);
                // CLEAR_TOP brings back an existing ShowPictureActivity in the task instead of
                // stacking a second one.
                popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(popupIntent);
                overridePendingTransition(R.anim.activity_in, 0);

            } catch (Exception e) {
            }
        }
    }

    public void turnOffNoiseReduction() {
        isAutoFocusing = false;
        settingValues.set(9, "reduction_off");
        GLRender renderer = cameraManager2.renderer;
        NoiseReductionFilter juhexuan = new NoiseReductionFilter(CameraApplication.appContext);
        renderer.secondaryChain.replaceFilter(juhexuan, 0);
        // The sticker button stays hidden in pro mode.
        if (!isProModeOn() && stickerButton != null)
            stickerButton.setVisibility(View.VISIBLE);
    }

    public void setGalleryBlink(boolean flag) {
        // The work is posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CircleImageView view = findViewById(R.id.civ_gallery);
                if (flag) {
                    galleryBlinkStopped = false;
                    // The animator is created once and reused. It pulses alpha 200 to 63 and back,
                    // taking 500 ms each way, so one full cycle is 1 s.
                    if (galleryFlashAnimator == null) {
                        galleryFlashAnimator = ValueAnimator
                                .ofInt(Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255));
                        galleryFlashAnimator.setEvaluator(new ArgbEvaluator());
                        galleryFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        galleryFlashAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        galleryFlashAnimator.setDuration(500);
                    }
                    galleryFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // MULTIPLY with a white colour of lower alpha dims the thumbnail in
                            // step with the pulse.
                            view.setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    galleryFlashAnimator.start();
                } else {
                    // Stopping only cancels an animator that was created. galleryBlinkStopped
                    // records that a stop was requested.
                    if (galleryFlashAnimator != null) {
                        galleryBlinkStopped = true;
                        galleryFlashAnimator.cancel();
                    }
                }
                view.setColorFilter(null);
            }
        });
    }

    public void turnOffTiltShift() {
        if (isFoodOn()) {
            // The tilt-shift preference is cleared only while food mode is on. The slot and both
            // the circular and linear tilt-shift are turned off in every case.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("preference_color_temperature_tilt_shift", false);
            edit.apply();
        }
        settingValues.set(8, "tilt_shift_off");
        cameraManager2.setTiltShiftCircle(false);
        cameraManager2.setTiltShiftLinear(false);
    }

    /**
     * Every call resets the selection to smoothing and returns the pager to its first page.
     */
    public void setBeautyLevel(int level) {
        smoothSelected = true;
        whitenSelected = false;
        bigEyesSelected = false;
        slimFaceSelected = false;
        // Level 0 turns beauty off. The level button is hidden only if neither beautyEnabled nor
        // beautyOn still needs it.
        if (level == 0) {
            beautyOn2 = false;
            if (beautyButton2 != null) {
                beautyButton2.setImageResource(R.drawable.selector_beauty);
            }
            if (!beautyEnabled && !beautyOn) {
                if (beautyLevelButton != null) {
                    beautyLevelButton.setVisibility(View.INVISIBLE);
                }
            }
            this.beautyLevel = 0;
            if (smoothSelected) {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautySmoothIcon.setColorFilter(this.getResources().getColor(R.color.s2_accent_color));
                beautySmoothLabel.setTextColor(this.getResources().getColor(R.color.s2_accent_color));
            } else {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth);
                beautySmoothIcon.setColorFilter(Color.WHITE);
                beautySmoothLabel.setTextColor(Color.WHITE);
            }
        } else {
            beautyOn2 = true;
            if (beautyButton2 != null) {
                beautyButton2.setImageResource(R.drawable.selector_beauty_slt);
            }
            if (beautyLevelButton != null) {
                beautyLevelButton.setVisibility(View.VISIBLE);
            }
            updateHdrState();
            this.beautyLevel = level;
            if (smoothSelected) {
                beautySmoothIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautySmoothIcon.setColorFilter(this.getResources().getColor(R.color.s2_accent_color));
                beautySmoothLabel.setTextColor(this.getResources().getColor(R.color.s2_accent_color));
            }
        }
        refreshBeautyTabs();
        beautyPager.setCurrentItem(0);
        // The level is applied and saved only when glRender exists. It is saved under separate
        // keys for the front and rear cameras, so each camera keeps its own level.
        if (glRender != null) {
            glRender.applyBeautyLevel(this, level);
            if (glRender.isFrontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
            }
        }
    }

    public final void hideBottomLayout() {
        // This acts only while the collage bar is visible. The bottom bar is brought back for the
        // modes that use it.
        if(collageBar != null && collageBar.getVisibility() == View.VISIBLE)
        {
            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on"))
                bottomBar.setVisibility(View.VISIBLE);
            collageBar.setVisibility(View.GONE);
        }
    }
}
