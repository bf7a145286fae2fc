package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.google.mlkit.vision.face.FaceDetector;
import com.s.camera.v2.R;
import app.billing.BillingHelper;
import lib.camera.app.core.device.CameraController;
import app.ui.common.DisplayUtils;
import lib.camera.app.core.pipeline.CameraPipeline;
import app.camera.preview.callbacks.CameraSettingsFragment;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.render.control.RenderController;
import lib.camera.app.core.vision.FrameProcessor;
import lib.camera.app.core.vision.detect.DetectionStore;
import lib.camera.app.core.vision.face.FaceFrameProcessor;
import lib.camera.app.core.vision.orientation.effect.task.EffectTask;
import app.camera.vision.OrientationTracker;
import lib.camera.app.core.vision.processor.holder.ProcessorHolder;
import app.download.core.store.DownloadStateStore;
import app.common.core.utils.FileUtils;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback,
        View.OnClickListener, SensorEventListener, BillingHelper.PurchaseListener {
    public static boolean isVideoMode;
    public static float screenRatio;
    public static int statusCode;
    public static CameraPreviewActivity instance;
    public static float screenDensity;
    public static float lastFocusX;
    public static float currentDistance;
    public static float lastScale;
    public static String currentFilterName2 = "";
    public LinearLayoutManager effectLayoutManager;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager filterLayoutManager;
    public Vibrator vibrator;
    public ImageButton moreButton;
    public BillingHelper adManager;
    public LinearLayout bottomBar;
    public boolean isExposureChanged;
    public Sensor accelerometer;
    public SensorManager sensorManager;
    public ImageButton effectButton;
    public ArrayList<String> collageOptions;
    public OrientationEventListener orientationListener;
    public OrientationTracker cameraPresenter;
    public AudioManager audioManager2;
    public EffectTask cameraController;
    public TimerTask hideTask;
    public RenderController faceDetectorHolder;
    public long availableStorageMb;
    public boolean galleryAnimating;
    public LinearLayout collageBar;
    public List<String> settingValues;
    public LinearLayout focusLayout;
    public AnimatorSet animatorSet;
    public GLRootView glRootView;
    public PreviewLayoutHelper cameraController2;
    public ImageButton whiteBalanceButton;
    public View bigEyesButtonView;
    public ImageButton isoButton;
    public ImageView exposureIcon;
    public boolean isFlashOn;
    public ImageView fhdIcon;
    public FrameLayout previewContainer;
    public FrameLayout previewContainer2;
    public ImageView hdrIcon;
    public TextView timerLabel;
    public CameraPipeline cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout controlLayout;
    public ImageView blurImage;
    public TextView previewLabel;
    public RecyclerView effectRecyclerView;
    public Timer countdownTimer;
    public RelativeLayout filterLayout;
    public DownloadEffectAdapter downloadEffectAdapter;
    public Timer hideTimer;
    public ScrollView settingsScroll;
    public CircleProgressBar progressBar;
    public DetectionStore.Item pendingDetection = null;
    public boolean beautyEnabled = false;
    public boolean beautyOn = false;
    public int zoomInLevel = 0;
    public int zoomOutLevel = 0;
    public boolean isLayoutReady = false;
    public int lastScreenHeight = 0;
    public int mainLoopCounter = 0;
    public boolean isLayoutReady2;
    public boolean focusLocked;
    public boolean isAutoFocusing;
    public Handler flashHandler;
    public Handler delayHandler;
    public BroadcastReceiver actionReceiver;
    public boolean isCapturing;
    public boolean isOrientationLocked;
    public boolean isRecordingVideo;
    public boolean bigEyesSelected;
    public Handler captureHandler;
    public BroadcastReceiver systemDialogReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarColor = Color.BLACK;

        ActivityUtils.setStatusBarColor(this, statusBarColor);

        collageOptions = new ArrayList<String>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_gallery_animation");
        intentFilter.addAction("show_online_sticker");
        intentFilter.addAction("restart_main_activity");
        intentFilter.addAction("is_not_support_flash");
        intentFilter.addAction("reset_enter_production_activity_count");
        intentFilter.addAction("all_download_successful");
        intentFilter.addAction("remove_scenes_effect_when_not_full_mode");
        intentFilter.addAction("start_sleep_timer");
        intentFilter.addAction("stop_sleep_timer");
        intentFilter.addAction("show_camera_preview");
        intentFilter.addAction("show_review_picture");
        intentFilter.addAction("show_prime_view");
        intentFilter.addAction("show_camera_exposure");
        intentFilter.addAction("show_rewarded_video_ad");
        intentFilter.addAction("update_sticker_state");
        intentFilter.addAction("update_takephoto_btn_state");
        intentFilter.addAction("face_detector_failed");
        intentFilter.addAction("update_hdr_state");
        intentFilter.addAction("enable_pause_record_video");
        intentFilter.addAction("end_record_video");

        // Not exported, so only broadcasts from this app reach the in-app actions listed above.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // CLOSE_SYSTEM_DIALOGS is sent by the system, so this receiver has to be exported to
        // receive it.
        ContextCompat.registerReceiver(this, systemDialogReceiver, intentFilter2,
                ContextCompat.RECEIVER_EXPORTED);

        audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The loop body always breaks on its first pass. If the activity's resources throw, the
        // ratio is taken from the system resources instead.
        while (true) {
            try {
                float screenWidth = getResources().getDisplayMetrics().widthPixels * 1f;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                screenRatio = screenHeight / screenWidth;
                break;
            } catch (Exception e) {
                float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 1f;
                float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                screenRatio = screenHeight / screenWidth;
                break;
            }
        }
        try {
            // The layout is chosen by height/width. A 1080x2340 screen gives 2.17 and uses
            // camera_preview_max. A 1080x2160 screen gives 2.0 and uses camera_preview_s8. A
            // 1080x1920 screen gives 1.78 and uses camera_preview, with the density override.
            if (screenRatio > 2.05) {
                setContentView(R.layout.camera_preview_max);
            } else if (screenRatio > 1.9 && screenRatio <= 2.05) {
                setContentView(R.layout.camera_preview_s8);
            } else {
                try {
                    // The width is normalised to 360dp. On a 1080px-wide screen the density
                    // becomes 1080 / 360 = 3.0 and densityDpi becomes 480. The scaledDensity keeps
                    // the user's font scale: with a ratio of 1.15 it becomes 3.45.
                    float targetWidth = 360;
                    // 以360dp为标准，计算当前手机密度
                    float currentDenstiy = DisplayUtils.displayMetrics.widthPixels / targetWidth;
                    float scale = DisplayUtils.scaledDensity / DisplayUtils.density;
                    // 新的density
                    float newDenstiy = scale * currentDenstiy;
                    int newDensityDpi = (int) (160 * currentDenstiy);
                    // These are the process-wide system metrics, not this activity's own. The
                    // override is skipped when any value is non-positive or the device shows a
                    // navigation bar.
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    if (currentDenstiy > 0 && newDensityDpi > 0 && newDenstiy > 0
                            && !DisplayUtils.hasNavigationBar(this)) {
                        dm.density = currentDenstiy;
                        dm.densityDpi = newDensityDpi;
                        dm.scaledDensity = newDenstiy;
                    }
                } catch (Exception e) {
                }
                setContentView(R.layout.camera_preview);
            }

            // Any failure in layout inflation or init() shows a toast and finishes the activity.
            // The rest of onCreate still runs and sets instance.
            init();

        } catch (Exception initEx) {
            try {
                ToastUtils.makeText(this, "Initialization failed, please re-enter", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } catch (Exception ignored) {
            }
        }

        CameraPreviewActivity.instance = this;

        cameraController2 = new PreviewLayoutHelper(this);

        orientationListener =
                new OrientationListener(CameraPreviewActivity.this, CameraApplication.instance);

        final View activityRootView = findViewById(android.R.id.content);
        // isLayoutReady becomes true only after the first layout pass has run. The global layout
        // listener ignores calls before that point.
        activityRootView.post(new Runnable() {
            @Override
            public void run() {
                CameraPreviewActivity.this.isLayoutReady = true;
            }

        });

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The floating camera button is repositioned only when the screen height
                        // changes from the last value seen, not on every layout pass.
                        if (isLayoutReady) {
                            int h = DisplayUtils.getScreenHeight();
                            if (h != lastScreenHeight) {
                                cameraController2.updateFloatingCameraButton();
                                lastScreenHeight = h;
                            }

                        }

                    }
                });
        // With no window background, the content views must cover the whole window.
        getWindow().setBackgroundDrawable(null);
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on while
        // the preview is showing.
        getWindow().addFlags(128);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        Intent sss = this.getIntent();
        if (sss != null) {
            String action = sss.getAction();
            // When the app is launched as a still-image capture handler for another app, a flag is
            // persisted for the later photo handling.
            if (action != null
                    && (action.equals("android.media.action.IMAGE_CAPTURE")
                    || action.equals("android.media.action.IMAGE_CAPTURE_SECURE")
                    || action.equals("android.media.action.STILL_IMAGE_CAMERA") || action
                    .equals("android.media.action.STILL_IMAGE_CAMERA_SECURE"))) {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("deal_with_third_party_camera_photo", true)
                        .apply();
            }

        }

        // The ad manager exists only when neither the remove-ad nor the monthly prime flag is set.
        // If it fails to construct it stays null, and onDestroy checks for that.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            try {
                adManager = new BillingHelper(this, this);
            } catch (Exception ignored) {
            }

        }

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // onDestroy sets this static to null, so each new instance restores it to an empty string.
        currentFilterName2 = "";

        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("take_filter_photo_to_prime", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("take_sticker_photo_to_prime", false).apply();

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free space is converted from bytes to MB. For example, 4096-byte blocks × 2,621,440
            // free blocks = 10,240 MB. If StatFs fails, 20 MB is assumed.
            availableStorageMb = blockSize * availableBlocks / 1024 / 1024;
        } catch (Exception e) {
            availableStorageMb = 20;
        }

        // This runs once: it records the first launch time, then clears its own trigger key.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "first_set_enter_app_time", true)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("first_record_enter_app_time", System.currentTimeMillis()).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("first_set_enter_app_time", false).apply();
        }

        // This is a one-time migration that turns off review-pictures and focus-shoot for existing
        // users, then marks itself done.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_old_user_setting",
                true)) {

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "preference_review_pictures", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("preference_review_pictures", false).apply();
            }

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "preference_photo_focus_shoot", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("preference_photo_focus_shoot", false).apply();
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_old_user_setting", false).apply();

        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("use_default_theme", true).apply();

        // This runs off the main thread because it copies an asset. On Q and above the empty video
        // is copied into the app-specific external directory only if it is not already there. Any
        // failure, including a null external files dir, is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String newFrameName = getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "empty.mp4";
                        if (!FileUtils.exists(newFrameName)) {
                            AppVariant.copyAsset(CameraPreviewActivity.this, "emptyvideo.mp4",
                                    getExternalFilesDir(null).getAbsolutePath() + File.separator
                                            + "empty.mp4");
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.actionReceiver != null) {
            this.unregisterReceiver(this.actionReceiver);
        }

        if (this.systemDialogReceiver != null) {
            this.unregisterReceiver(this.systemDialogReceiver);
        }

        // The camera is released before the pipeline and its preview objects are torn down, and
        // the GL renderer is released after them.
        if (cameraManager2 != null) {

            if (cameraManager2.glRender != null
                    && cameraManager2.glRender.cameraManager.cameraOpen) {
                cameraManager2.glRender.cameraManager.releaseCamera();

            }

            cameraManager2.release();

            if (cameraManager2.previewCamera != null) {

                if (cameraManager2.previewCamera.activity != null) {
                    cameraManager2.previewCamera.activity = null;
                }

                if (cameraManager2.previewCamera.glView != null) {
                    cameraManager2.previewCamera.glView = null;
                }

                if (cameraManager2.previewCamera.renderer != null) {
                    cameraManager2.previewCamera.renderer.release();
                }

                if (cameraManager2.previewCamera.frameListener != null) {
                    cameraManager2.previewCamera.frameListener = null;
                }

                if (cameraManager2.previewCamera.renderCallback != null) {
                    cameraManager2.previewCamera.renderCallback = null;
                }

                if (cameraManager2.previewCamera.focusCallback != null) {
                    cameraManager2.previewCamera.focusCallback = null;
                }

                if (cameraManager2.previewCamera.pictureProcessor != null) {
                    cameraManager2.previewCamera.pictureProcessor = null;
                }

                if (cameraManager2.previewCamera.camera != null) {
                    cameraManager2.previewCamera.camera.setFaceDetectionListener(null);
                }

                // These static picture dimensions outlive the activity, so they are zeroed for the
                // next instance.
                CameraController.pictureHeight = 0;
                CameraController.pictureWidth = 0;
            }

            if (cameraManager2.glRender != null) {
                cameraManager2.glRender.release();
            }

            if (cameraManager2.previewHolder != null) {
                cameraManager2.previewHolder = null;
            }

            if (cameraManager2.touchListener != null) {
                cameraManager2.touchListener = null;
            }

            if (cameraManager2.focusListener != null) {
                cameraManager2.focusListener = null;
            }

            if (cameraManager2.sceneListener != null) {
                cameraManager2.sceneListener = null;
            }

            if (cameraManager2.stickerListener != null) {
                cameraManager2.stickerListener = null;
            }

            if (cameraManager2.fhdListener != null) {
                cameraManager2.fhdListener = null;
            }

            if (cameraManager2.recordListener != null) {
                cameraManager2.recordListener = null;
            }

            if (cameraManager2.uiHandler != null) {
                // Only messages with what == 0 are removed from this handler.
                cameraManager2.uiHandler.removeMessages(0);
            }

            if (cameraManager2.focusStateListener != null
                    && cameraManager2.focusStateListener.listener != null) {
                cameraManager2.focusStateListener.listener = null;
            }

            if (cameraManager2.overlayContainer != null) {
                cameraManager2.overlayContainer.removeAllViews();
                cameraManager2.overlayContainer = null;
            }

        }

        // The orientation listener is disabled only if it was marked ready, and the flag is
        // cleared first so it is never disabled twice.
        if (cameraPresenter != null) {
            if (cameraPresenter.ready) {
                cameraPresenter.ready = false;

                cameraPresenter.listener.disable();
            }

            cameraPresenter = null;
        }

        if (faceDetectorHolder != null) {
            RenderController faceControllerHolder = this.faceDetectorHolder;
            GLRender render = faceControllerHolder.render;
            // Two locks are taken here, always render.lock first and faceProcessor.lock second.
            // Any other code that holds both must take them in the same order, or the two threads
            // can deadlock.
            synchronized (render.lock) {
                if (render.frameProcessor != null) {
                    FrameProcessor processor = render.frameProcessor;
                    // Any processor stored in render.frameProcessor is assumed to be a
                    // FaceFrameProcessor. Storing another kind there makes this cast throw during
                    // destroy.
                    FaceFrameProcessor faceProcessor = (FaceFrameProcessor) processor;
                    synchronized (faceProcessor.lock) {
                        if (faceProcessor.started) {
                            faceProcessor.detecting = false;
                            faceProcessor.started = false;
                            FaceDetector detector = faceProcessor.detector;
                            if (detector != null) {
                                // Errors from closing the detector are swallowed so the started,
                                // ready and listener fields below are still reset.
                                try {
                                    detector.close();
                                } catch (Exception ignored) {
                                }
                            }
                            faceProcessor.resultListener = null;
                            CameraApplication.faceDetectorActive = false;
                            faceProcessor.ready = false;
                        }
                    }
                    // The processor is detached even when it was never started, so the render
                    // thread stops handing frames to it.
                    render.frameProcessor = null;
                }
            }

            faceControllerHolder.request.cancel();
            this.faceDetectorHolder = null;
        }

        this.cameraController = null;

        ProcessorHolder holder = ProcessorHolder.instance;

        if (holder != null) {
            holder.cache = null;
        }

        this.zoomInLevel = 0;
        this.zoomOutLevel = 0;

        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
        }

        DownloadStateStore.instance.reset();

        // The static fields outlive the activity and are reset so a new instance does not start
        // from stale values.
        screenDensity = 0.0f;
        lastFocusX = 0.0f;
        currentDistance = 0.0f;
        lastScale = 0.0f;
        currentFilterName2 = null;
        this.isCapturing = true;
        this.isOrientationLocked = false;
        this.isRecordingVideo = false;
        this.bigEyesSelected = false;
        this.mainLoopCounter = 0;
        this.isExposureChanged = false;

        // instance is cleared before the remaining view teardown.
        instance = null;
        CameraApplication app = CameraApplication.instance;
        if (this.glRootView != null) {
            this.glRootView.setOnSpreadHeightListener(null);
        }

        if (this.previewContainer2 != null) {
            this.previewContainer2.removeAllViews();
        }

        flashHandler.removeMessages(0);

        if (this.adManager != null) {
            this.adManager.destroy();
            this.adManager = null;
        }

        // This flag is one-shot. When it is set, it is cleared and the whole process is ended.
        // Otherwise only garbage collection is requested.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "is_need_to_kill_process_when_enter_from_notification", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_need_to_kill_process_when_enter_from_notification", false)
                    .apply();

            Process.killProcess(Process.myPid());
        } else {
            System.gc();
            Runtime.getRuntime().gc();
            System.gc();
            Runtime.getRuntime().gc();
            System.gc();
            Runtime.getRuntime().gc();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final CameraSettingsFragment settingsActivity =
                    (CameraSettingsFragment) getFragmentManager().findFragmentByTag(
                            "PREFERENCE_FRAGMENT");

            View bgBar = findViewById(R.id.rl_collage_bg);
            // Back is consumed only when the preference fragment is absent. While settings are
            // showing, the key goes to the default handling.
            if (settingsActivity == null) {

                if (beautyEnabled) {

                    // 0 is View.VISIBLE. Back closes one layer at a time: first the collage
                    // background bar, then the collage bar, then the more menu, and only then the
                    // final action.
                    if (bgBar.getVisibility() == 0) {

                        // The bottom bar is restored only in pro, food or night mode, where
                        // closing the collage bar would otherwise leave it hidden.
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        bgBar.setVisibility(View.GONE);
                    } else if (collageBar.getVisibility() == 0) {
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        collageBar.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                    } else {

                        hideOptionsPanel();

                    }

                } else {
                    if (bgBar.getVisibility() == 0) {

                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        bgBar.setVisibility(View.GONE);
                    } else if (collageBar.getVisibility() == 0) {
                        if (isProModeOn() || isFoodOn()
                                || settingValues.get(12).equals("night_on")) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        collageBar.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                    } else {
                        focusLocked = true;
                        resetBeauty();

                        // Before leaving, any pending capture state is dropped: the hide timer,
                        // the delayed message with what == 274, the progress bar and a running
                        // capture. The flags are cleared first so this cleanup runs once.
                        if (CameraApplication.needsRestart || CameraApplication.needsCleanup) {
                            CameraApplication.needsRestart = false;
                            CameraApplication.needsCleanup = false;
                            if (hideTimer != null) {
                                hideTimer.cancel();
                                hideTimer = null;
                            }

                            if (this.captureHandler != null) {
                                this.captureHandler.removeMessages(274);
                            }

                            resetProgressBar();
                            enableMoreButton();
                            CameraPipeline controller = this.cameraManager2;
                            if (controller != null) {
                                controller.stopCapture();
                                enableMoreButton();
                            }
                        }

                        finish();
                        // The exit uses a custom close animation and no enter animation.
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }

                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The volume action defaults to taking a picture. Both volume keys return true
            // whatever the setting, so the system volume changes only with volume_system_volume.
            String rs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                    .getString("preference_volume", "volume_take_pictures");
            if (rs != null) {
                if (rs.equals("volume_take_pictures")) {
                    handleShutterClick();
                } else if (rs.equals("volume_record_video")) {
                    if (isLayoutReady2) {
                        toggleVideoCapture();
                    } else {
                        toggleVideoRecording();
                    }
                } else if (rs.equals("volume_zoom")) {
                    // zoomInLevel and zoomOutLevel are kept equal. Clamping happens after setZoom,
                    // so the stored level never leaves 0..maxZoom. For example, at 0 a press
                    // stores -1, then it is reset to 0.
                    zoomOutLevel = zoomOutLevel - 1;
                    this.zoomInLevel = zoomOutLevel;
                    this.cameraManager2.previewCamera.setZoom(zoomOutLevel);
                    if (zoomOutLevel <= 0) {
                        zoomOutLevel = 0;
                        this.zoomInLevel = 0;
                    }
                    // The label shows the camera's zoomStep, written as "x 1" when it is 0.
                    if (this.cameraManager2.previewCamera.zoomStep == 0) {
                        this.showMessage("x 1");
                    } else {
                        this.showMessage("x " + this.cameraManager2.previewCamera.zoomStep);
                    }

                } else if (rs.equals("volume_system_volume")) {

                    try {

                        // adjustStreamVolume can throw SecurityException, for example when the
                        // change would alter Do Not Disturb. The failure is shown as an error
                        // toast instead.
                        audioManager2.adjustStreamVolume(
                                AudioManager.STREAM_SYSTEM,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException e) {

                        try {
                            ToastUtils.makeText(
                                    CameraPreviewActivity.this,
                                    CameraPreviewActivity.this.getResources().getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }

                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String rs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                    .getString("preference_volume", "volume_take_pictures");
            if (rs != null) {
                if (rs.equals("volume_take_pictures")) {
                    handleShutterClick();
                } else if (rs.equals("volume_record_video")) {
                    if (isLayoutReady2) {
                        toggleVideoCapture();
                    } else {
                        toggleVideoRecording();
                    }

                } else if (rs.equals("volume_zoom")) {
                    // This mirrors volume-down. The level is raised, passed to setZoom, then
                    // capped at CameraApplication.maxZoom for both counters.
                    zoomInLevel = zoomInLevel + 1;
                    zoomOutLevel = zoomInLevel;
                    cameraManager2.previewCamera.setZoom(zoomInLevel);
                    if (zoomInLevel >= CameraApplication.maxZoom) {
                        zoomInLevel = CameraApplication.maxZoom;
                        zoomOutLevel = CameraApplication.maxZoom;
                    }

                    this.showMessage("x " + this.cameraManager2.previewCamera.zoomStep);

                } else if (rs.equals("volume_system_volume")) {

                    try {

                        audioManager2.adjustStreamVolume(
                                AudioManager.STREAM_SYSTEM,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException e) {
                        try {
                            ToastUtils.makeText(
                                    CameraPreviewActivity.this,
                                    CameraPreviewActivity.this.getResources().getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }

                }

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Timer tasks run on the Timer thread, so view changes are posted to the UI thread. The
     * constructor argument is not used.
     */
    public class GridResetTask extends TimerTask {

        public GridResetTask(OrientationListener listener) {

        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This acts only while resetTask is still set when the posted runnable runs.
                    // It zeroes the countdown, hides the ISO panel and hides the hint.
                    if (resetTask != null) {

                        CameraPreviewActivity.this.countdownValue = 0;

                        CameraPreviewActivity.this.hideIsoPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

    public class ColorPanelResetTask extends TimerTask {

        public ColorPanelResetTask(OrientationListener listener) {

        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is the same guard as GridResetTask, but it resets the exposure panel
                    // instead of the ISO panel.
                    if (resetTask != null) {

                        countdownValue = 0;

                        CameraPreviewActivity.this.resetExposurePanel();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

}
