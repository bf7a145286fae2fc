package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.BillingHelper;
import app.camera.preview.CameraController;
import app.camera.preview.callbacks.CollageController;
import app.camera.preview.callbacks.DelayedFlashRunnable;
import app.camera.vision.OrientationTracker;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.StoragePaths;
import app.effect.task.EffectTask;
import app.render.control.RenderController;
import app.ui.common.DisplayUtils;
import app.image.library.util.DensityUtils;
import shared.StringUtils;
import common.util.ActivityUtils;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.CollageMaskView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.s.camera.v2.R;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview screen that handles filters, stickers, masks, collage layouts, capture ratio,
 * flash and night scene. Most state is held in public fields and in default shared preferences.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener,
        SensorEventListener, BillingHelper.PurchaseListener {
    public static boolean isVideoMode;
    public static float screenRatio;
    public static float screenDensity;
    public TextView longPressTipText;
    public ImageButton filterButton;
    public ImageButton beautyButton;
    public ImageButton ratioSwitchButton;
    public ImageButton moreSettingsButton;
    public FrameLayout adContainer;
    public LinearLayout bottomBar;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public ImageButton settingsButton;
    public long lastActivityTime;
    public ArrayList<String> collageOptions;
    public OrientationEventListener orientationListener;
    public OrientationTracker orientationTracker;
    public AudioManager audioManager;
    public EffectTask currentEffect;
    public CircleImageView smallCaptureBtn;
    public FloatingCameraButton floatingButton;
    public TimerTask countdownTask;
    public RenderController renderController;
    public ImageButton colorTemperatureButton;
    public ImageButton duplicateButton;
    public ImageButton mirrorButton;
    public ImageButton collageButton;
    public SeekBar vignetteSeekBar;
    public TextView captionText;
    public ImageButton effectButton;
    public TextView faceLiftText;
    public MoreAdapter moreAdapter;
    public LinearLayout collageBar;
    public List<String> settingValues;
    public LinearLayout collageBar2;
    public LinearLayout focusLayout;
    public AnimatorSet animatorSet;
    public CollageController collageController;
    public CollageIndicatorView collageIndicator;
    public LinearLayout beautyPanel;
    public boolean isCollageEnabled;
    public boolean flashModeOn;
    public ImageView previewImage;
    public CameraController cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout layoutMainBottom;
    public StickerAdapter stickerAdapter;
    public RecyclerView effectRecyclerView;
    public long lastTapTime;
    public ImageView skinNoneIcon;
    public DownloadEffectAdapter downloadEffectAdapter;
    public Timer progressTimer;
    public CaptureHideTask progressTask;
    public ImageButton switchCameraButton;
    public TakePhotoButton shutterButton;
    public ImageButton flashButton;
    public CameraStaggeredGridLayoutManager frameGridLayout;
    public ResourceCatalog.EffectResource selectedFilter = null;
    public ResourceCatalog.ResourceEntry selectedMask = null;
    public ResourceCatalog.BeautyResource selectedSticker = null;
    public ResourceCatalog.EffectResource selectedEffect = null;
    public String flashMode = "flash_off";
    public boolean isLayoutReady = false;
    public boolean isAutoFocus = true;
    public boolean beautyOn = false;
    public boolean brandLogoEnabled = false;
    public int cameraFacing = 0;
    public int collageFlag = 0;
    public final Timer hideTimer = new Timer();
    /**
     * volatile makes writes visible to other threads without locking.
     */
    public volatile int countdownSeconds = 0;
    public boolean isAutoFocusing = false;
    public int lastRatioIndex = 0;
    public boolean nightSceneAvailable;
    public boolean isProModeActive;
    public boolean showEffectButton;
    public boolean isHdr;
    public boolean isFocusLocked;
    public ArrayList<String> isoValues;
    public int effectLevel;

    /**
     * 切换拼图布局
     *
     * @param layout 1x2 1x3 2x1 2x2 3x1 3x3
     */
    public void applyCollage(String layout) {
        // setPackage restricts the broadcast to receivers in this app.
        if (CameraApplication.scenesEffectOn) {
            sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode").setPackage(getPackageName()));
        }
        if (isHdrOn()) {
            updateHdrState();
        }
        int collageType;
        switch (layout) {
            case "1x2":
                collageType = 1;
                break;
            case "1x3":
                collageType = 4;
                break;
            case "2x1":
                collageType = 2;
                break;
            case "2x2":
                collageType = 3;
                break;
            case "3x1":
                collageType = 5;
                break;
            case "3x3":
                collageType = 6;
                break;
            default:
                collageType = 0;
                break;
        }
        // An unknown layout gives type 0. That type is never pushed to the controllers, but the
        // activity still enters collage mode with mask 0.
        if (collageType != 0) {
            if (isCollageEnabled) {
                cameraManager2.setCollageLayout(collageType);
            }
            collageController.setCollageType(collageType);
        }
        // 拼图模式下使用 4x3 比例
        if (!isCollageEnabled) {
            // The order matters. setCaptureRatio clears collage mode when isCollageEnabled is
            // true, so the flag must be set only after this call. Here collageType is passed as
            // the mask, because cameraManager2 was not given the layout above.
            setCaptureRatio("4x3", collageType);
            isCollageEnabled = true;
        }
        collageIndicator.setVisibility(View.VISIBLE);
        // The flash is greyed out and made unclickable only after setCaptureRatio has run.
        // setCaptureRatio calls refreshFlashButton, which would otherwise make it clickable again.
        if (flashButton != null) {
            flashButton.setImageResource(R.drawable.ic_flash_useless);
            flashButton.setColorFilter(0xFF9D9D9D);
            flashButton.setClickable(false);
            getWindow().getDecorView().postDelayed(new DelayedFlashRunnable(this), 700);
        }
        // The bottom bar stays visible in collage mode when food, pro or night mode is on.
        if (isFoodOn() || isProModeOn() || settingValues.get(12).equals("night_on")) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        // In settingValues, index 11 holds the collage state, 12 the night state and 7 the
        // vignette state. MoreAdapter must be notified after each change.
        settingValues.set(11, "collage_on");
        moreAdapter.notifyDataSetChanged();
    }

    public void disableVignette() {
        settingValues.set(7, "vignette_off");
        glRender.setVignetteEnabled(false);
        if (vignetteSeekBar != null) {
            vignetteSeekBar.setVisibility(View.GONE);
        }
        moreAdapter.notifyDataSetChanged();
    }

    public final void exitCollageMode() {
        if (isCollageEnabled) {
            setCaptureRatio("4x3", 0);
            ratioSwitchButton.setImageResource(R.drawable.ic_ratio_4x3);
            sendBroadcast(new Intent("update_4x3_btn_state").setPackage(getPackageName()));
            collageButton.setVisibility(View.INVISIBLE);
            refreshFlashButton();
        }
    }

    public void hideCameraControls() {
        if (switchCameraButton != null) switchCameraButton.setVisibility(View.GONE);
        if (moreSettingsButton != null)
            moreSettingsButton.setVisibility(View.INVISIBLE);

        if (beautyButton != null) {
            beautyButton.setVisibility(View.GONE);
        }
        // In both show and hide, the ad container is set GONE only when neither "is_remove_ad" nor
        // "is_prime_month" is set.
        boolean isRemoveAdState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false);
        boolean isShowImgAd = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);

        if (!isRemoveAdState && !isShowImgAd) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
        // showEffectButton decides whether the effect button or the ratio button is toggled. The
        // other one is left as it is.
        if (showEffectButton) {
            if (effectButton != null) {
                effectButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (ratioSwitchButton != null)
                ratioSwitchButton.setVisibility(View.INVISIBLE);
        }
        hideZoomBar();
    }

    public void applyBeautyLevel(int mode) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int value = 0;
        int dpValue = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);   //后置美颜默认值0
        int defaultValue = defaultSharedPreferences.getInt("preference_front_beauty_level", 5);   //前置美颜默认值5
        switch (mode) {
            // Modes 10001 and 10003 use the rear level (default 0) and 10002 uses the front level
            // (default 5). 10004 gives 5 only on the front camera. Any other mode, including
            // 10005, sets 0.
            case 10001:
            case 10003:
                value = dpValue;
                break;
            case 10002:
                value = defaultValue;
                break;
            case 10004:
                if (glRender != null && glRender.useFrontCamera) {
                    value = 5;
                }
                break;
            default:
                break;
        }
        setBeautyLevel(value);
    }

    /**
     * 隐藏长按显示的提示语
     */
    public final void hideLongPressTip() {
        if (longPressTipText != null)
            longPressTipText.setVisibility(View.GONE);
    }


    public void refreshBeautyState() {
        if (glRender != null) {
            if (!glRender.useFrontCamera) {  //如果是后置摄像头
                isAutoFocus = true;
                // On the rear camera with beauty or the logo on, mode 10005 falls to the default
                // case and sets level 0.
                if (!beautyOn && !brandLogoEnabled) {
                    applyBeautyLevel(10003);
                } else {
                    applyBeautyLevel(10005);
                }
            } else {
                applyBeautyLevel(10002);
            }
        }
    }

    public final void applyStickerItem(ResourceCatalog.BeautyResource stickerBean) {
        selectedSticker = stickerBean;
        selectedFilter = null;
        selectedMask = null;
        selectedEffect = null;
        // Sticker and filter effects load from the local effect directory, while masks load from
        // the online directory.
        EffectTask filter = createEffectFilter(stickerBean.type, StoragePaths.getLocalEffectDir() + File.separator + stickerBean.folderName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setOrientation(orientationTracker.getOrientation());
            renderController.setEffect(currentEffect);
        }
        // The effect level is capped at 5 before it reaches the renderer. No lower bound is
        // applied.
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }

    public final void updateFilterLayoutOffset() {
        if (!isLayoutReady) {
            RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.bottom_bar).getLayoutParams();
            RelativeLayout.LayoutParams tpbParams = (RelativeLayout.LayoutParams) findViewById(R.id.tpb).getLayoutParams();
            // Moves the filter layout up by the gap between the tpb and bottom_bar top margins
            // plus an offset that depends on the screen ratio. Above 1.9 the offset is 63 dp,
            // except on a tablet where DisplayUtils is not ready, which uses 62 dp. Above 1.8 it
            // is 70 dp, and otherwise 54 dp. Duration 0 applies the move at once.
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(screenRatio > 2.05 ?
                    (ActivityUtils.isTablet() ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(62f))) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)))
                    : (screenRatio > 1.9 && screenRatio <= 2.05 ? (ActivityUtils.isTablet() ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(62f))) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(63f)))
                    : (screenRatio > 1.8 ? (DisplayUtils.ready ? (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(70f)) : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(70f)))
                    : (-(tpbParams.topMargin - bottomBarLayoutParams.topMargin) - DensityUtils.dpToPx(54f))))).setDuration(0).start();
        }
    }

    public final void applyFilterItem(ResourceCatalog.EffectResource filterBean) {
        // Choosing "none" keeps the previous selectedFilter and selectedEffect. An effect is still
        // built from the "none" entry's folder.
        if (!filterBean.name.equals("none")) {
            selectedFilter = filterBean;
            selectedMask = null;
            selectedSticker = null;
        } else {
            selectedMask = null;
            selectedSticker = null;
        }
        EffectTask filter = createEffectFilter(filterBean.type, StoragePaths.getLocalEffectDir() + File.separator + filterBean.folderName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setOrientation(orientationTracker.getOrientation());
            renderController.setEffect(currentEffect);
        }
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }


    /**
     * 恢复闪光灯模式
     */
    public final void restoreFlashMode() {
        try {
            // The flash mode is re-read from preferences on each call, with "flash_off" as the
            // default.
            flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
            if (cameraManager2 != null && cameraManager2.isFlashModeSupported(flashMode)) {
                Map<String, Integer> flashIconMap = getFlashIcons();
                if (flashButton != null) {
                    // If the icon map has no entry for the mode, unboxing throws. The catch below
                    // swallows that and the delayed flash update is skipped.
                    flashButton.setImageResource(flashIconMap.get(flashMode));
                    if (flashMode.equals("flash_on") || flashMode.equals("flash_torch")) {
                        // On and torch are tinted with the accent colour, auto and off with white.
                        // Any other mode keeps its current tint.
                        flashButton.setColorFilter(getResources().getColor(R.color.s2_accent_color));
                    } else {
                        if (flashMode.equals("flash_auto") || flashMode.equals("flash_off")) {
                            flashButton.setColorFilter(0xffffffff);
                        }
                    }
                }
                // Support is checked again after 700 ms because cameraManager2 or its preview may
                // have changed in the meantime.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraManager2 != null && cameraManager2.isFlashModeSupported(flashMode)) {
                            if (cameraManager2.preview != null) cameraManager2.preview.setFlashMode(flashMode);
                        }
                    }
                }, 700);
            }
        } catch (Exception e) {
        }
    }

    public final void applyMaskItem(ResourceCatalog.ResourceEntry stickerBean) {
        selectedMask = stickerBean;
        selectedFilter = null;
        selectedSticker = null;
        selectedEffect = null;
        EffectTask filter = createEffectFilter(stickerBean.type, StoragePaths.getOnlineEffectDir() + File.separator + stickerBean.folderName);
        filter.callback = this;
        if (renderController != null) {
            currentEffect = filter;
            filter.setOrientation(orientationTracker.getOrientation());
            renderController.setEffect(currentEffect);
        }
        if (effectLevel > 5) {
            effectLevel = 5;
        }
        RenderController controller = renderController;
        if (controller != null && controller.render != null) {
            controller.render.setModeLevel(effectLevel);
        }
    }

    public final void enableMoreButton() {
        moreSettingsButton.setClickable(true);
        moreSettingsButton.setImageResource(R.drawable.ic_more);
    }

    public void showCameraControls() {
        if (switchCameraButton != null) switchCameraButton.setVisibility(View.VISIBLE);
        if (moreSettingsButton != null)
            moreSettingsButton.setVisibility(View.VISIBLE);
        if (beautyButton != null) {
            beautyButton.setVisibility(View.VISIBLE);
        }
        boolean isRemoveAdState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false);
        boolean isShowImgAd = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);
        if (!isRemoveAdState && !isShowImgAd) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
        if (showEffectButton) {
            if (effectButton != null)
                effectButton.setVisibility(View.VISIBLE);
        } else {
            if (ratioSwitchButton != null)
                ratioSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    public final void disableMoreButton() {
        // The menu is closed before the button is disabled, so it is not left open with a button
        // that can no longer be clicked.
        if (moreSettingsButton.isSelected()) {
            hideMoreMenu();
        }
        hideCollageBackground();
        moreSettingsButton.setClickable(false);
        moreSettingsButton.setImageResource(R.drawable.ic_more_useless);
    }

    public final void refreshFlashButton() {
        if (flashButton != null) {
            flashButton.setClickable(true);
        }
        restoreFlashMode();
    }

    // 切换夜景模式
    public final void toggleNightScene() {
        if (!nightSceneAvailable) {
            return;
        }
        try {
            if (cameraManager2 != null && cameraManager2.isoList != null) {
                for (String iso : cameraManager2.isoList) {
                    isoValues.add(iso);
                }
            }
        } catch (Exception e) {
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // The preference, not settingValues, decides which way the toggle goes.
        if (defaultSharedPreferences.getBoolean("preference_photo_night_scene", false)) {
            settingValues.set(12, "night_off");
            if (isoValues.size() > 0) {
                // Turning night scene off stores the first ISO entry. Turning it on stores the
                // entry at index 1. The camera is restarted only when ISO values exist, and always
                // after apply() has been issued.
                edit.putString("preference_photo_night_scene_iso_value", isoValues.get(0));
                edit.putBoolean("preference_photo_night_scene", false);
                edit.apply();
                cameraManager2.preview.restartCamera();
            } else {
                edit.putString("preference_photo_night_scene_iso_value", "auto");
                edit.putBoolean("preference_photo_night_scene", false);
                edit.apply();
            }
            // The bottom bar is hidden when night scene turns off, even if food or pro mode is on.
            bottomBar.setVisibility(View.GONE);
        } else {
            hideMoreMenu();
            settingValues.set(12, "night_on");
            if (isoValues.size() > 0) {
                edit.putString("preference_photo_night_scene_iso_value", (String) StringUtils.elementAt(isoValues, 1));
                edit.putBoolean("preference_photo_night_scene", true);
                edit.apply();
                cameraManager2.preview.restartCamera();
            } else {
                edit.putString("preference_photo_night_scene_iso_value", "auto");
                edit.putBoolean("preference_photo_night_scene", true);
                edit.apply();
            }
            TextView nightText = findViewById(R.id.tv_pro_mode);
            nightText.setText(getResources().getString(R.string.more_night_scene));
            bottomBar.setVisibility(View.VISIBLE);
            // Records whether pro mode was on when night scene was switched on.
            if (isProModeOn()) {
                isProModeActive = true;
            } else {
                isProModeActive = false;
            }
        }
        moreAdapter.notifyDataSetChanged();
    }

    public CameraController getCameraHelper() {
        return cameraManager2;
    }

    /**
     * 设置拍照比例
     *
     * @param str  4x3 1x1 fs
     * @param mask 拼图类型，0 表示不使用拼图
     */
    public void setCaptureRatio(String str, int mask) {
        // Leaving collage mode always happens first, even when the method returns early below. So
        // exitCollageMode clears collage state even if the ratio is already 4x3.
        if (isCollageEnabled) {
            collageIndicator.setVisibility(View.GONE);
            isCollageEnabled = false;
            cameraManager2.setCollageLayout(0);
            settingValues.set(11, "collage_off");
            moreAdapter.notifyDataSetChanged();
        }
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            String key;
            int width = DisplayUtils.getScreenWidth();
            int height = DisplayUtils.getScreenHeight();
            if (!isVideoMode) {
                key = (glRender != null && glRender.useFrontCamera) ? "front_camera_resolution" : "rear_camera_resolution";
                String string = defaultSharedPreferences.getString(key, " ");
                // A stored resolution of " " means none has been chosen yet and counts as "fs". If
                // the stored size already gives the requested ratio, only the collage mask flag is
                // updated and the method returns early. That skips saving a size, the blur task
                // and the flash refresh.
                if (str.equals(string.equals(" ") ? "fs" : parseRatio(string))) {
                    if (mask != 0) {
                        CollageMaskView collageMaskView = cameraManager2.collageMask;
                        if (collageMaskView != null) {
                            collageMaskView.setCollageFlag(mask);
                        }
                    }
                    return;
                }
                // The camera panel is clicked while beauty is on before the preview size changes.
                if (beautyOn) {
                    if (cameraPanel != null) {
                        cameraPanel.performClick();
                    }
                }

                List<Camera.Size> sizes = cameraManager2.previewSizes;
                if (sizes != null) {
                    ArrayList<Camera.Size> filter = new ArrayList<>();
                    if (str.equals("4x3")) {
                        for (Camera.Size size : sizes) {
                            // Keeps sizes within 0.05 of 4:3 (about 1.333). For example, 1280x960
                            // gives 1.333 and is kept, while 1920x1080 gives 1.778 and is dropped.
                            if (Math.abs(((double) size.width / (double) size.height) - (1024d / 768d)) < 0.05) {
                                filter.add(size);
                            }
                        }
                    } else {
                        if (str.equals("1x1")) {
                            for (Camera.Size size : sizes) {
                                if (Math.abs(((double) size.width / (double) size.height) - 1d) < 0.05) {
                                    filter.add(size);
                                }
                            }
                            // If there is no square preview size, 1x1 falls back to the same sizes
                            // as full screen.
                            if (filter.size() == 0) {
                                for (Camera.Size size : sizes) {
                                    // Camera sizes are landscape, so the screen ratio is
                                    // height/width. On a 1080x2340 screen that is about 2.167, so
                                    // a 2340x1080 preview matches, as does any size near 16:9.
                                    if (Math.abs(((double) size.width / (double) size.height) - ((double) height / width)) < 0.05
                                            || Math.abs(((double) size.width / (double) size.height) - (16d / 9d)) < 0.05) {
                                        filter.add(size);
                                    }
                                }
                            }
                        } else if (str.equals("fs")) {
                            for (Camera.Size size : sizes) {
                                if (Math.abs(((double) size.width / (double) size.height) - ((double) height / width)) < 0.05
                                        || Math.abs(((double) size.width / (double) size.height) - (16d / 9d)) < 0.05) {
                                    filter.add(size);
                                }
                            }
                        }
                    }
                    if (filter.size() != 0 && cameraManager2.preview != null) {
                        Camera.Size bestSize = cameraManager2.preview.chooseBestSize(filter);
                        if (bestSize != null) {
                            // Saved as "width height" with a single space, e.g. "1280 960".
                            // parseRatio reads this value back on the next call.
                            edit.putString(key, bestSize.width + " " + bestSize.height);
                            edit.apply();
                        }
                    }
                }
            } else {
                String videoSize = "video_size_hd";

                if (glRender.useFrontCamera) {
                    key = "front_camera_video_size";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit().putBoolean("change_front_video_size", true).apply();
                } else {
                    key = "rear_camera_video_size";
                    long j = CameraApplication.totalMemory;
                    // For the rear camera the default becomes FHD when videoSizeLevel is at most
                    // 1024 or above 2048, and stays HD otherwise.
                    if (j <= 1024 || j > 2048) {
                        videoSize = "video_size_fhd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit().putBoolean("change_rear_video_size", true).apply();
                }
                // The stored value is used only for ratios other than 4x3, 1x1 and fs. For fs
                // without the 4K flag, the default from above is written, not the stored value.
                String string2 = CameraApplication.totalMemory <= 1024 ? defaultSharedPreferences.getString(key, "video_size_vga") : defaultSharedPreferences.getString(key, videoSize);
                if (str.equals("4x3")) {
                    videoSize = "video_size_vga";
                } else if (str.equals("1x1")) {
                    videoSize = "video_size_1_1";
                } else if (str.equals("fs")) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_4k_record_item", false)) {
                        videoSize = "video_size_uhd";
                    }
                } else {
                    videoSize = string2;
                }
                edit.putString(key, videoSize);
                edit.apply();
            }
            View maskView = findViewById(R.id.mask_view);
            // The blur task is queued on the render thread for every path that reaches here,
            // including when no preview size matched.
            glRender.queueRunnable(new CaptureBlurTask(this, maskView, str, mask));
            refreshFlashButton();
        } catch (Exception e) {
        }
    }

}
