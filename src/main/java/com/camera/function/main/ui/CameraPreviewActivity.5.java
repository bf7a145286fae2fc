package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.common.code.util.PermissionUtils;
import com.s.camera.v2.R;
import app.camera.preview2.CameraController;
import app.camera.preview.callbacks.CaptureResultRunnable;
import app.effect.storage.ResourceCatalog;
import app.ui.common.DisplayUtils;
import app.ui.common.MediaNameUtils;
import app.ui.common.SaveFiles;
import app.common.util.AppVariant;
import app.camera.main.core.shutter.ShutterCallbacks;
import app.camera.main.core.gl.filter.FrameProcessorImpl;
import app.camera.main.core.gl.task.effect.loader.EffectTask;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview screen. It receives effect-loading callbacks, view clicks, sensor events and
 * shutter callbacks, and keeps UI state in plain fields. The static fields below are shared by
 * every instance.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener, SensorEventListener, ShutterCallbacks.Listener {
    public static int cameraFacing2;
    public boolean isFrontCamera = false;

    public ImageButton beautyButton;

    public boolean flashModeOn = false;

    public boolean beautyOn = false;

    public ImageButton settingsButton;

    public MarqueeTextView marqueeText;

    public LinearLayout bottomBar;

    public ScrollView settingsScroll;

    public SaveFiles cameraManager;
    public List<String> settingValues;

    public ImageButton moreButton;

    public ImageButton switchCameraButton;

    public ImageButton flashButton;

    public FrameLayout adContainer;

    public TimerTask countdownTask;

    public TimerTask barHideTask;

    public TimerTask focusHideTask;

    public volatile int countdownSeconds = 0;

    public boolean beautyEnabled = false;
    public FloatingCameraButton floatingButton;

    public ImageButton flashButton2;

    public ImageButton beautyButton2;

    public TakePhotoButton shutterButton;

    public boolean galleryPending;

    public boolean galleryAnimating;

    public ImageButton beautyLevelButton;

    public ImageButton ratioButton;

    public LinearLayout focusLayout;

    public SeekBar exposureSeekBar2;

    public ImageView exposureIconLeft;

    public ImageView exposureIconRight;

    /**
     * These volatile counters go back to 0 when their matching task is canceled. For
     * countdownValue, that also happens when EffectPanelResetTask runs.
     */
    public volatile int barState = 0;

    public ImageButton exposureLockButton;

    public ValueAnimator fadeAnimator;
    public boolean isEncodingSupported;

    public TimerTask autoHideTask;

    public CircleImageView galleryThumbnail;

    public ImageButton effectButton2;

    public LinearLayout isoLayout;

    public CircleProgressBar progressBar;

    public ImageButton stickerButton;
    public ObjectAnimator blinkAnimator;

    public CameraController cameraManager2;

    public RecyclerView colorRecycler;

    public RecyclerView effectRecyclerView;

    public ImageButton effectButton;

    public FrameLayout previewContainer;

    public RecyclerView stickerRecyclerView;

    public Timer hideTimer;

    public EffectAdapter effectAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public OnlineFrameEffectAdapter onlineFrameAdapter;

    public DownloadEffectAdapter downloadEffectAdapter;

    public ImageButton sceneButton;

    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager effectLayoutManager;
    public LinearLayoutManager frameLayoutManager;
    public StickerTabAdapter stickerTabAdapter;

    public CircleImageView galleryButton;

    public volatile int countdownValue = 0;
    public volatile int exposureState = 0;
    public long lastTapTime;
    public ResourceCatalog.EffectResource filterListener = null;
    public ResourceCatalog.BeautyResource beautyResource = null;

    public LinearLayoutManager focusLayoutManager;
    public FilterAdapter filterAdapter;

    public LinearLayoutManager filterLayoutManager;

    public ResourceCatalog.EffectResource colorListener = null;

    public long lastFocusTime;
    /**
     * Runs on the Timer thread, so the view work is posted to the UI thread. The autoHideTask
     * check means that after cancelHideLabel has cleared the field, a run already posted does
     * nothing.
     */
    public class EffectPanelResetTask extends TimerTask {
        public EffectPanelResetTask() {
        }

        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (autoHideTask != null) {
                        countdownValue = 0;
                        resetColorPanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    public boolean isAutoFocus2 = false;
    public static boolean isPaused;

    public boolean isLevelShown;
    public GLRender glRender;
    public static float screenDensity;

    public static boolean isVideoMode;

    public static boolean isCapturing2;


    public static CameraPreviewActivity instance;
    public static boolean isFirstLaunch = true;
    public static float screenRatio;




    /**
     * Static so it can be called with any instance. It does nothing at all while
     * DisplayUtils.isAndroidRIssueFixActive returns true. All UI resets happen first, and the
     * camera switch itself is queued last.
     */
    public static void switchCamera(CameraPreviewActivity view, final int id) {
        if (!DisplayUtils.isAndroidRIssueFixActive(CameraApplication.appContext)) {
            isFirstLaunch = false;
            view.updateCameraIcons();
            if (view.isBeautyEnabled()) {
                view.hideMoreMenu();
            }
            view.hideCollageBackground();
            if (view.flashButton.isSelected()) {
                view.resetFlash();
            }
            if (view.exposureLockButton.isSelected()) {
                view.showExposureControls();
            }
            // This value is read before the switch is queued at the end, so it reflects the camera
            // in use when the method starts.
            if (view.glRender.useFrontCamera) {
                // This is a reference comparison. Only the exact first catalog entry is put aside
                // in colorListener and replaced by passthrough, so the other branch can restore it
                // later.
                if (view.filterListener != null && view.filterListener == ResourceCatalog.effects.get(0)) {
                    view.colorListener = view.filterListener;
                    view.applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
                }
                PreferenceManager.getDefaultSharedPreferences(view).edit().putString("preference_front_flash", "front_flash_off").apply();
            } else if (view.colorListener != null) {
                view.applyFilterItem(view.colorListener);
            }
            // isFrontCamera is flipped on its own here and is not read from glRender, so the two
            // can only agree if every switch goes through this method.
            if (!view.isFrontCamera) {
                view.isFrontCamera = true;
                ImageButton btn = view.switchCameraButton;
                if (btn != null) {
                    btn.setImageResource(R.drawable.ic_switch_camera_sel);
                }
            } else {
                view.isFrontCamera = false;
                ImageButton btn2 = view.switchCameraButton;
                if (btn2 != null) {
                    btn2.setImageResource(R.drawable.ic_switch_camera);
                }
            }
            view.stopRecordingVideo();
            if (view.isWhiteBalanceStateOne()) {
                view.hideZoomBar();
            }
            view.switchCameraButton.setSelected(!view.switchCameraButton.isSelected());
            // Runs on the render thread, after the flash, exposure, filter and zoom state above
            // have been reset.
            view.glRender.queueRunnable(new CaptureResultRunnable(view, id));
        }
    }
    /**
     * This only has an effect while isFlashStateOne holds. The field is nulled so a later call
     * cannot cancel the same task twice.
     */
    public void cancelFocusTimer() {
        if (isFlashStateOne()) {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
            countdownSeconds = 0;
        }
    }

    /**
     * Switches between photo and video mode, and needs RECORD_AUDIO. isAutoFocus2 marks a
     * recording in progress. Leaving video mode stops any recording. Entering video mode reaches
     * the block after onModeChanged, which starts recording at once, or stops it if the flag was
     * already set.
     */
    public final void toggleVideoRecording() {
        if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
            requestMicrophonePermission();
            return;
        }
        if (isVideoMode) {
            if (isAutoFocus2) {
                glRender.stopRecording();
                enableMoreButton();
            }
            isAutoFocus2 = false;
            isVideoMode = false;
            isCapturing2 = false;
            isPaused = false;
            // 1.8 is the cutoff for the tall-screen icons: a ratio of 2.06 uses the _s8 drawable,
            // and 1.78 uses the standard one.
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_take_photo);
            }
            floatingButton.setImageResource(R.drawable.ic_take_photo);
            galleryThumbnail.setImageResource(R.drawable.selector_switch_video);
            // The flash button stays hidden while the front camera is in use.
            if (glRender.useFrontCamera) {
                flashButton2.setVisibility(View.INVISIBLE);
            } else {
                flashButton2.setVisibility(View.VISIBLE);
            }
            ratioButton.setVisibility(View.VISIBLE);
            effectButton2.setVisibility(View.GONE);
        } else {
            if (isExposureStateOne()) {
                cancelRecordTimer();
            }
            isVideoMode = true;
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_record);
            }
            floatingButton.setImageResource(R.drawable.ic_record);
            galleryThumbnail.setImageResource(R.drawable.selector_switch_picture);
            ratioButton.setVisibility(View.GONE);
            effectButton2.setVisibility(View.VISIBLE);
        }
        // Called after the mode flags and icons have changed, so the controller sees the new
        // isVideoMode.
        cameraManager2.onModeChanged();
        if (isVideoMode) {
            if (isAutoFocus2) {
                isAutoFocus2 = false;
                if (cameraManager2 != null) {
                    cameraManager2.stopVideoRecording();
                    enableMoreButton();
                }
                isCapturing2 = false;
                isPaused = false;
                if (shutterButton != null) {
                    if (screenRatio > 1.8) {
                        shutterButton.setImageResource(R.drawable.ic_record_s8);
                    } else {
                        shutterButton.setImageResource(R.drawable.ic_record);
                    }
                }
                if (floatingButton != null) {
                    floatingButton.setImageResource(R.drawable.ic_record);
                    return;
                }
                return;
            }
            isAutoFocus2 = true;
            if (shutterButton != null) {
                if (screenRatio > 1.8) {
                    shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                } else {
                    shutterButton.setImageResource(R.drawable.ic_record_end);
                }
            }
            if (floatingButton != null) {
                floatingButton.setImageResource(R.drawable.ic_record_end);
            }
            if (isEncodingSupported) {
                if (glRender != null) {
                    // The callback is installed before startVideoRecording, so it gets the path of
                    // this recording. A null path is ignored. The 800 ms delay comes before the
                    // media-saved notice and the thumbnail reload.
                    glRender.saveCallback = new MediaNameUtils.PathCallback() {
                        public void onPath(final String path) {
                            if (path != null) {
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    public void run() {
                                        galleryAnimating = true;
                                        AppVariant.scanFile(getApplicationContext(), path);
                                        loadLatestThumbnail();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The bottom bar is hidden while recording in pro,
                                                // food or night mode, and shown again here once the
                                                // file is saved.
                                                if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                                                    bottomBar.setVisibility(View.VISIBLE);
                                                }
                                                findViewById(R.id.ll_video_time).setAlpha(1.0f);
                                                if (blinkAnimator != null) {
                                                    blinkAnimator.cancel();
                                                }
                                                loadLatestThumbnail();
                                            }
                                        });
                                    }
                                }, 800);
                            }
                        }
                    };
                }
                if (cameraManager2 != null) {
                    cameraManager2.startVideoRecording();
                    disableMoreButton();
                }
                // Index 12 of settingValues holds the night setting, so the list needs at least 13
                // entries or get throws.
                if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                    bottomBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            showMessageOnUiThread(getString(R.string.not_support_media_codec));
        }
    }
    /**
     * This only acts while isWhiteBalanceStateOne holds. It cancels any pending hide task, resets
     * barState to 0, and hides the exposure slider, both icons and the lock button.
     */
    public void hideZoomBar() {
        if (isWhiteBalanceStateOne()) {
            if (barHideTask != null) {
                barHideTask.cancel();
                barHideTask = null;
            }
            barState = 0;
            exposureSeekBar2.setVisibility(View.INVISIBLE);
            exposureIconLeft.setVisibility(View.INVISIBLE);
            exposureIconRight.setVisibility(View.INVISIBLE);
            if (exposureLockButton.isSelected()) {
                exposureLockButton.setVisibility(View.INVISIBLE);
            } else {
                exposureLockButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Starts or stops recording without changing the mode. The microphone permission is checked
     * only when starting, so a recording can always be stopped.
     */
    public final void toggleVideoCapture() {
        if (isAutoFocus2) {
            isAutoFocus2 = false;
            if (cameraManager2 != null) {
                cameraManager2.stopVideoRecording();
                enableMoreButton();
            }
            if (shutterButton != null) {
                if (screenRatio > 1.8) {
                    shutterButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    shutterButton.setImageResource(R.drawable.ic_record);
                }
            }
            if (floatingButton != null) {
                floatingButton.setImageResource(R.drawable.ic_record);
                return;
            }
            return;
        }
        if (!PermissionUtils.d("android.permission.RECORD_AUDIO")) {
            requestMicrophonePermission();
            return;
        }
        isAutoFocus2 = true;
        if (shutterButton != null) {
            if (screenRatio > 1.8) {
                shutterButton.setImageResource(R.drawable.ic_record_end_s8);
            } else {
                shutterButton.setImageResource(R.drawable.ic_record_end);
            }
        }
        if (floatingButton != null) {
            floatingButton.setImageResource(R.drawable.ic_record_end);
        }
        // Without encoding support, the icons and flag above are already set, but only a message
        // is shown.
        if (isEncodingSupported) {
            if (glRender != null) {
                glRender.saveCallback = new MediaNameUtils.PathCallback() {
                    public void onPath(final String path) {
                        if (path != null) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                public void run() {
                                    galleryAnimating = true;
                                    AppVariant.scanFile(getApplicationContext(), path);
                                    loadLatestThumbnail();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                                                bottomBar.setVisibility(View.VISIBLE);
                                            }
                                            findViewById(R.id.ll_video_time).setAlpha(1.0f);
                                            if (blinkAnimator != null) {
                                                blinkAnimator.cancel();
                                            }
                                            loadLatestThumbnail();
                                        }
                                    });
                                }
                            }, 800);
                        }
                    }
                };
            }
            if (cameraManager2 != null) {
                cameraManager2.startVideoRecording();
                disableMoreButton();
            }
            if (isProModeOn() || isFoodOn() || settingValues.get(12).equals("night_on")) {
                bottomBar.setVisibility(View.GONE);
                return;
            }
            return;
        }
        showMessageOnUiThread(getString(R.string.not_support_media_codec));
    }
    /**
     * This only acts while isFocusStateOne holds. Nulling autoHideTask also turns an
     * EffectPanelResetTask that has already been posted into a no-op.
     */
    public void cancelHideLabel() {
        if (isFocusStateOne()) {
            if (autoHideTask != null) {
                autoHideTask.cancel();
                autoHideTask = null;
            }
            countdownValue = 0;
        }
    }
    /**
     * Every Exception and Error is swallowed. If one step fails, the steps after it are skipped
     * without any notice. For example, a null adapter leaves the tone level saved but the
     * selections uncleared.
     */
    public final void resetBeauty() {
        try {
            if (this.beautyOn) {
                this.resetStickers();
            }
            if (this.flashModeOn) {
                this.resetFilter();
            }
            this.resetFaceliftAndBigEyes();
            // The tone level is saved as 0 before setBeautyLevel(0), so the stored value and the
            // applied value agree.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", 0).apply();
            this.setBeautyLevel(0);
            this.beautyButton2.setImageResource(R.drawable.selector_beauty);
            this.beautyLevelButton.setVisibility(View.INVISIBLE);
            this.onlineFrameAdapter.clearSelection();
            this.downloadEffectAdapter.clearSelection();

        } catch (Exception ignored) {
        } catch (Error ignored2) {
        }
    }
    /**
     * This only acts while isExposureStateOne holds. toggleVideoRecording calls it before entering
     * video mode.
     */
    public void cancelRecordTimer() {
        if (isExposureStateOne()) {
            if (focusHideTask != null) {
                focusHideTask.cancel();
                focusHideTask = null;
            }
            exposureState = 0;
        }
    }
    /**
     * Clears every sticker and filter selection and applies a passthrough effect. Both stored
     * effects are nulled, so a later switchCamera has nothing to restore.
     */
    public void resetStickers() {
        this.effectAdapter.clearSelection();
        this.onlineEffectAdapter.resetSelection();
        this.onlineFrameAdapter.clearSelection();
        this.downloadEffectAdapter.clearSelection();
        applyFilterItem(new ResourceCatalog.EffectResource("none", -1, "none", "passthrough"));
        beautyOn = false;
        stickerButton.setImageResource(R.drawable.selector_sticker);
        if (filterListener != null) {
            filterListener = null;
        }
        if (colorListener != null) {
            colorListener = null;
        }
        if (CameraApplication.stickerSelected) {
            CameraApplication.stickerSelected = false;
        }
        // The sticker index, texture id and data are reset together while glRender.lock is held,
        // not one at a time. -1 marks "no sticker".
        if (glRender != null) {
            // Clears the active sticker from the frame processor
            synchronized (glRender.lock) {
                if (glRender.frameProcessor != null) {
                    FrameProcessorImpl fp = (FrameProcessorImpl) glRender.frameProcessor;
                    fp.stickerIndex = -1;
                    fp.stickerTextureId = -1;
                    fp.stickerData = null;
                    CameraApplication.stickerFrameEnabled = false;
                }
            }
        }
        // This clears the stored sticker-photo choice as well, so it does not come back on the
        // next launch.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("take_sticker_photo_to_prime", false)
                .apply();
        // setPackage limits the broadcast to receivers in this app, which then refresh the shutter
        // button state.
        sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(getPackageName()));
    }

}
