package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.s.camera.v2.R;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;
import camera.function.core.main.capture.CaptureHelper;
import camera.function.core.main.device.CameraController;
import camera.function.core.main.gl.filter.FilterCatalog;
import camera.function.core.main.gl.online.content.assets.EffectManager;
import camera.function.core.main.helper.CaptureModeSwitcher;
import camera.function.core.main.helper.ClickGuard;
import app.camera.preview.callbacks.OpenVideoPreviewRunnable;
import camera.function.core.main.media.MediaSaver;
import camera.function.core.main.session.CameraManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity hosting the camera preview handles effect, click, sensor and capture callbacks
 * itself.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectManager.EffectListener, View.OnClickListener, SensorEventListener, CaptureHelper.CaptureListener {

    /**
     * Static fields are shared by all instances of the activity and keep their values across
     * recreation within the same process.
     */
    public static boolean isVideoMode;
    public static float screenRatio;
    public static int enterProductionCount;
    public static CameraPreviewActivity instance;
    public static float lastSensorX;
    public static float lastSensorY;
    public static float lastSensorZ;
    public static float sensorChange;
    public static boolean isCapturing2;
    public static boolean isPaused;
    public CircleImageView galleryThumbnail;
    public ImageButton flashButton;
    public FrameLayout coverView;
    public ImageButton switchCameraButton;
    public Vibrator vibrator;
    public ImageButton ratioButton;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayout bottomBar;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public ImageButton beautyLevelButton;
    public TimerTask focusResetTask;
    public CircleImageView galleryButton;
    public FloatingCameraButton floatingButton;
    public TimerTask exposureResetTask;
    public ObjectAnimator blinkAnimator;
    public File outputFile;
    public TextView timerText;
    public MoreAdapter moreAdapter;
    public boolean isEncodingSupported;
    public List<String> settingValues;
    public boolean isEffectPanelOpen;
    public LinearLayout collageBar;
    public CaptureModeSwitcher modeSwitcher;
    public LinearLayout collageBar2;
    public AnimatorSet animatorSet;
    public ImageButton whiteBalanceButton;
    public ImageButton colorButton;
    public boolean bigEyesSelected;
    public FilterAdapter filterAdapter;
    public CameraManager cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout effectLayout;
    public FrameLayout effectLayout2;
    public StickerAdapter stickerAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public TextView previewRect;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public long lastActivityTime;
    public RecyclerView effectList;
    public OnlineFrameEffectAdapter onlineFrameAdapter;
    public RecyclerView diaryList;
    public DownloadEffectAdapter downloadEffectAdapter;
    public RecyclerView stickerRecycler;
    public Timer hideTimer;
    public ScrollView settingsScroll;
    public CaptureHideTask progressTask;
    public ImageButton beautyButton;
    public long recordStartTime;
    public TakePhotoButton shutterButton;
    public LinearLayoutManager frameLayoutManager;
    public CircleProgressBar progressBar;
    public ImageButton flashButton2;
    public int recordProgress;
    public FilterCatalog.Entry selectedFilterEntry = null;
    public boolean flashModeOn = false;
    public boolean beautyOn2 = false;
    public final Timer uiTimer = new Timer();
    public volatile int taskCounter = 0;
    public ArrayList<String> imagePaths2 = new ArrayList<>();
    public final float[] sensorValues;
    public RectF focusRect;
    public boolean isSaving;
    public boolean isOrientationLocked;
    public boolean isCapturing;
    public ArrayList<String> downloadedEffects;
    public boolean isRecordingVideo;
    public boolean skipVideoPreview;
    public boolean isShowing;
    public boolean isTouchFocusing;
    public boolean isZooming;
    public boolean isStickerBarShown;
    public boolean isGridShown;
    public boolean isLevelShown;
    public Handler clickHandler;
    public ArrayList<String> filterNames;
    public int timerCount;
    public Handler timerHandler;
    public Runnable timerResetRunnable;
    public Animator.AnimatorListener pressAnimatorListener;
    public Animator.AnimatorListener releaseAnimatorListener;
    public int burstCount;
    public BroadcastReceiver actionReceiver;
    public boolean isFirstFrame;
    public ArrayList<View> overlayViews;
    public boolean canSwitchMode;
    public boolean isSwitchingCamera;
    public boolean isTakingPicture;
    public boolean isSettingsShown;
    public Handler sleepHandler;
    public Handler captureHandler;
    public BroadcastReceiver systemDialogReceiver;

    // Posts a record progress tick to the capture handler.
    public class CaptureHideTask extends TimerTask {
        public CaptureHideTask() {
        }

        @Override
        public void run() {
            Handler handler = CameraPreviewActivity.this.captureHandler;
            if (handler != null) {
                // Message 274 is the code captureHandler treats as a recording tick. Sending it
                // through the Handler moves the work from the Timer thread to the thread that
                // created captureHandler.
                handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * A TimerTask runs on the Timer thread, so the view work goes through runOnUiThread. It acts
     * only while countdownTask is set: it zeroes countdownSeconds and hides the focus panel and
     * caption.
     */
    public class FlashResetTask extends TimerTask {
        public FlashResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdownTask != null) {
                        countdownSeconds = 0;
                        hideFocusPanel();
                        captionText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as FlashResetTask, but it resets the exposure panel instead of the focus panel.
     */
    public class ColorPanelResetTask extends TimerTask {
        public ColorPanelResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdownTask != null) {
                        countdownSeconds = 0;
                        resetExposurePanel();
                        captionText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Field defaults are set here; isSaving, isCapturing, isShowing and isStickerBarShown start
     * true. The handlers are created in the constructor, so they bind to the main looper.
     */
    public CameraPreviewActivity() {
        new Random();
        sensorValues = new float[3];
        focusRect = new RectF();
        isSaving = true;
        isOrientationLocked = false;
        isCapturing = true;
        downloadedEffects = new ArrayList<>();
        isRecordingVideo = false;
        skipVideoPreview = false;
        isShowing = true;
        isTouchFocusing = false;
        isZooming = false;
        isStickerBarShown = true;
        isGridShown = false;
        isLevelShown = false;
        // Any message with what 0 lifts the shared ClickGuard lock; other codes have no effect.
        clickHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 0) {
                    ClickGuard.isLocked = false;
                }
            }
        };
        filterNames = new ArrayList<>();
        timerCount = 0;
        // Message 0 queues the reset runnable, which itself removes pending 0 messages, so several
        // queued resets collapse into one.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 0) {
                    timerHandler.post(timerResetRunnable);
                }
            }
        };
        // This touches timerText, so it must run on the thread that owns the views; it is posted
        // through timerHandler for that reason.
        timerResetRunnable = new Runnable() {
            @Override
            public void run() {
                timerCount = 0;
                CameraApplication.isTimerRunning = false;
                timerText.setText("");
                timerText.setVisibility(View.GONE);
                timerHandler.removeMessages(0);
            }
        };
        // Marks the shutter busy as soon as the press animation starts; invalidate forces a redraw
        // with the new state.
        pressAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                TakePhotoButton button = shutterButton;
                button.isAnimationIdle = false;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        // Only onAnimationEnd restores the idle state. Animator.cancel calls onAnimationEnd after
        // onAnimationCancel, so a cancelled release still leaves the button idle.
        releaseAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                TakePhotoButton button = shutterButton;
                button.isAnimationIdle = true;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        };
        burstCount = 1;
        // Dispatches on the intent action. The "path" extra is read for every action but used only
        // by show_online_sticker, where it must be non-null because contains and new File are
        // called on it.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    String imagePaths = intent.getStringExtra("path");
                    if (action.equals("close_gallery_animation")) {
                        setGalleryBlink(false);
                    } else if (action.equals("show_online_sticker")) {
                        // A path containing "diary_love" moves the sticker tab selection to index
                        // 3.
                        if (imagePaths.contains("diary_love")) {
                            stickerTabAdapter.selectedIndex = 3;
                            stickerTabAdapter.notifyDataSetChanged();
                        }

                        diaryList.setVisibility(View.VISIBLE);
                        settingsScroll.setVisibility(View.INVISIBLE);
                        effectRecyclerView.setVisibility(View.GONE);
                        effectList.setVisibility(View.INVISIBLE);
                        // Emptied first, so a path that is not an existing directory leaves the
                        // sticker list empty rather than showing the previous set.
                        imagePaths2.clear();
                        outputFile = new File(imagePaths);
                        if (outputFile != null && outputFile.exists() && outputFile.isDirectory()) {
                            loadImagePaths(outputFile.getAbsolutePath());
                        }

                        stickerAdapter.isSelectable = false;
                        stickerAdapter.setImagePaths(imagePaths2);
                        stickerAdapter.notifyDataSetChanged();
                        stickerAdapter.refresh();
                    } else if (action.equals("restart_main_activity")) {
                        // Relaunches this activity with FLAG_ACTIVITY_NEW_TASK, using an intent
                        // built from the application context.
                        Intent intent1 = new Intent(CameraApplication.appContext, CameraPreviewActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else if (action.equals("is_not_support_flash")) {
                        // Either flash button may be absent, so each one is null-checked before
                        // its visibility is swapped.
                        if (flashButton2 != null) {
                            flashButton2.setVisibility(View.INVISIBLE);
                        }
                        if (flashButton != null) {
                            flashButton.setVisibility(View.VISIBLE);
                        }
                    } else if (action.equals("reset_enter_production_activity_count")) {
                        enterProductionCount = 0;
                    } else if ("all_download_successful".equals(action)) {
                        filterAdapter.reloadData();
                        filterAdapter.notifyDataSetChanged();
                    } else if (action.equals("remove_scenes_effect_when_not_full_mode")) {
                        resetStickers();
                        cameraPanel.setVisibility(View.INVISIBLE);
                        beautyLevelButton.setVisibility(View.INVISIBLE);
                        // The beauty level button stays visible when either flashModeOn or
                        // beautyOn2 is set.
                        if (flashModeOn || beautyOn2) {
                            beautyLevelButton.setVisibility(View.VISIBLE);
                        }
                        CameraApplication.scenesEffectOn = false;
                    } else if (action.equals("start_sleep_timer")) {
                        startSleepTimer(CameraPreviewActivity.this);
                    } else if (action.equals("stop_sleep_timer")) {
                        cancelSleepTimer(CameraPreviewActivity.this);
                    } else if (action.equals("show_camera_preview")) {
                        // Only screens with a ratio above 1.9 drop the mask, and only after 400
                        // ms.
                        if (screenRatio > 1.9) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.mask_view).setVisibility(View.GONE);
                                }
                            }, 400L);
                        }
                    } else if (action.equals("show_review_picture")) {
                        try {
                            String reviewPicFilePath = intent.getStringExtra("review_picture_data");
                            openPictureReview(reviewPicFilePath);
                        } catch (Exception e) {
                        }
                    } else if (action.equals("show_prime_view")) {
                        if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("is_prime_month", false)) {
                            ToastUtils.makeText(CameraPreviewActivity.this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else if (action.equals("show_camera_exposure") || action.equals("show_rewarded_video_ad")) {
                    } else if (action.equals("update_sticker_state")) {
                        if (onlineEffectAdapter != null) {
                            onlineEffectAdapter.notifyDataSetChanged();
                        }
                        if (onlineFrameAdapter != null) {
                            onlineFrameAdapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("update_takephoto_btn_state")) {
                        // There are four icon sets: prime or plain, record or photo. Screens with
                        // a ratio above 1.8 use the _s8 shutter images, while the floating button
                        // always takes the plain-size image.
                        if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("take_filter_photo_to_prime", false)
                                || PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("take_sticker_photo_to_prime", false)) {
                            if (isVideoMode) {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_prime_record_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_prime_record);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_prime_record);
                                }
                            } else {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_prime_take_photo);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_prime_take_photo);
                                }
                            }
                        } else {
                            if (isVideoMode) {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_record_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_record);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_record);
                                }
                            } else {
                                if (shutterButton != null) {
                                    if (screenRatio > 1.8) {
                                        shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                    } else {
                                        shutterButton.setImageResource(R.drawable.ic_take_photo);
                                    }
                                }
                                if (floatingButton != null) {
                                    floatingButton.setImageResource(R.drawable.ic_take_photo);
                                }
                            }
                        }
                    } else if (action.equals("face_detector_failed")) {
                    } else if (action.equals("update_hdr_state")) {
                        try {
                            // Index 1 of settingValues holds the HDR state, and an "hdr_on" value
                            // is kept. Otherwise video mode, and photo mode without
                            // isFeatureEnabled, get "hdr_useless"; photo mode with it gets
                            // "hdr_off". Errors from a missing list or slot are swallowed.
                            if (!settingValues.get(1).equals("hdr_on")) {
                                if (isVideoMode) {
                                    settingValues.set(1, "hdr_useless");
                                } else if (isFeatureEnabled()) {
                                    settingValues.set(1, "hdr_off");
                                } else {
                                    settingValues.set(1, "hdr_useless");
                                }
                                moreAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } else if (action.equals("enable_pause_record_video")) {
                        // While a long-press recording runs, pause and end broadcasts leave the
                        // gallery buttons and flags untouched.
                        if (!CameraApplication.isLongPressRecording) {
                            galleryButton.setImageResource(R.drawable.ic_video_play);
                            galleryThumbnail.setImageResource(R.drawable.ic_takephoto_when_recording);
                            isCapturing2 = true;
                        }
                    } else if (action.equals("end_record_video")) {
                        if (!CameraApplication.isLongPressRecording) {
                            galleryThumbnail.setImageResource(R.drawable.selector_switch_picture);
                            if (blinkAnimator != null) {
                                blinkAnimator.cancel();
                            }
                            isCapturing2 = false;
                            isPaused = false;
                        }
                    }
                }
            }
        };
        isFirstFrame = true;
        overlayViews = new ArrayList<>();
        canSwitchMode = true;
        isSwitchingCamera = false;
        isTakingPicture = false;
        isSettingsShown = false;
        sleepHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Only 273 is handled. When activity is recent enough, pending 273 messages are
                // discarded, so the check runs again only when a new 273 is posted.
                if (message.what == 273) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Release the camera after 85 seconds without activity.
                    if (currentTimeMillis - lastActivityTime > 85000L) {
                        // Both the manager and its controller may be null, and the camera is
                        // released only while it is open.
                        if (cameraManager2 != null) {
                            CameraController cameraController = cameraManager2.cameraController;
                            if (cameraController != null && cameraController.cameraOpen) {
                                // The preview is stopped before the camera is released;
                                // previewRect is then shown over the stopped preview.
                                cameraController.stopPreview();
                                cameraController.releaseCamera();
                            }
                        }
                        if (previewRect != null) {
                            previewRect.setVisibility(View.VISIBLE);
                        }
                    } else {
                        sleepHandler.removeMessages(273);
                    }
                }
            }
        };
        // Created in the constructor, so it is bound to the main looper. Message 274 is a
        // recording tick and 275 starts a long-press recording.
        captureHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // Ticks arrive every 100 ms after a 500 ms delay (see the CaptureHideTask
                // schedule). That gives roughly (11000 - 500) / 100 = 105 ticks raising
                // recordProgress before the 11-second cutoff takes the stop branch.
                if (what == 274) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Long-press recording stops after 11 seconds.
                    if (currentTimeMillis - recordStartTime > 11000L) {
                        CameraApplication.isLongPressRecording = false;
                        if (isPreviewReady(CameraPreviewActivity.this)) {
                            if (coverView != null) {
                                coverView.setVisibility(View.VISIBLE);
                            }
                        }
                        resetRecordProgress(CameraPreviewActivity.this);
                        restoreCaptureUi();
                        if (cameraManager2 != null) {
                            cameraManager2.stopRecording();
                            onRecordStopped();
                        }
                    } else {
                        int progress = ++recordProgress;
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        // Dropping ticks that are still queued means a backlog after a busy main
                        // thread advances the progress by one step, not several.
                        captureHandler.removeMessages(274);
                    }
                } else if (what == 275) {
                    // Index 12 of settingValues holds the night setting. The bottom bar is hidden
                    // in collage, burst or night mode and shown again only when the save returns a
                    // non-null path.
                    if (isCollageMode() || isBurstMode() || settingValues.get(12).equals("night_on")) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    CameraApplication.isLongPressStarting = true;
                    CameraApplication.isLongPressRecording = true;
                    if (isEncodingSupported) {
                        if (glRender != null) {
                            // The saved-path listener is installed before startRecording, so the
                            // callback for this recording is already in place when the file is
                            // written.
                            glRender.onCaptureSavedListener = new MediaSaver.OnSavedListener() {
                                @Override
                                public void onSaved(String path) {
                                    if (path != null) {
                                        if (!skipVideoPreview) {
                                            getWindow().getDecorView().postDelayed(new OpenVideoPreviewRunnable(CameraPreviewActivity.this, path), 150L);
                                        }
                                        if (isCollageMode() || isBurstMode() || settingValues.get(12).equals("night_on")) {
                                            bottomBar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Cleared whether or not a path came back, so a save that
                                    // yields null still ends the starting state.
                                    CameraApplication.isLongPressStarting = false;
                                    if (isPreviewReady(CameraPreviewActivity.this)) {
                                        if (coverView != null) {
                                            coverView.setVisibility(View.VISIBLE);
                                        }
                                        // After every long-press recording the camera returns to
                                        // picture mode. The cover hides the switch and is removed
                                        // 300 ms later.
                                        isVideoMode = false;
                                        cameraManager2.cameraController.switchToPictureMode();
                                        modeSwitcher.selectPictureMode();
                                        if (shutterButton != null) {
                                            if (screenRatio > 1.8) {
                                                shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                            } else {
                                                shutterButton.setImageResource(R.drawable.ic_take_photo);
                                            }
                                        }
                                        if (coverView != null) {
                                            coverView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    coverView.setVisibility(View.GONE);
                                                }
                                            }, 300L);
                                        }
                                    }
                                }
                            };
                        }
                        if (cameraManager2 != null) {
                            // The pattern is a 20 ms wait, then 250 ms of vibration; -1 means it
                            // does not repeat.
                            vibrator.vibrate(new long[]{20L, 250L}, -1);
                            coverView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The start time is taken right before recording begins, so the
                            // 11-second limit in the 274 branch counts from here.
                            recordStartTime = System.currentTimeMillis();
                            cameraManager2.startRecording();
                            onRecordStarted();
                            if (hideTimer == null) {
                                hideTimer = new Timer();
                            }
                            // Cancelling the previous ticker keeps a single CaptureHideTask
                            // feeding 274 messages. Two tasks would advance the progress twice per
                            // period.
                            if (progressTask != null) {
                                progressTask.cancel();
                            }
                            if (hideTimer != null) {
                                CaptureHideTask task = progressTask = new CaptureHideTask();
                                // The first tick comes 500 ms after the start, then one every 100
                                // ms on the Timer thread; each tick only posts message 274.
                                hideTimer.schedule(task, 500L, 100L);
                            }
                            PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit()
                                    .putBoolean("is_long_press_record", true).apply();
                        }
                    } else {
                        String string = getString(R.string.not_support_media_codec);
                        // This runs in the main-thread handler, so runOnUiThread runs the toast
                        // task at once.
                        runOnUiThread(new ToastTask(CameraPreviewActivity.this, string));
                        // Without encoding support both long-press flags are cleared and the UI
                        // falls back to picture mode, with the cover removed after 200 ms.
                        CameraApplication.isLongPressStarting = false;
                        CameraApplication.isLongPressRecording = false;
                        if (isPreviewReady(CameraPreviewActivity.this)) {
                            if (coverView != null) {
                                coverView.setVisibility(View.VISIBLE);
                            }
                            isVideoMode = false;
                            if (cameraManager2 != null) {
                                cameraManager2.cameraController.switchToPictureMode();
                            }
                            if (modeSwitcher != null) {
                                modeSwitcher.selectPictureMode();
                            }
                            if (shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                                } else {
                                    shutterButton.setImageResource(R.drawable.ic_take_photo);
                                }
                            }
                            if (coverView != null) {
                                coverView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverView.setVisibility(View.GONE);
                                    }
                                }, 200L);
                            }
                        }
                    }
                }
            }
        };
        systemDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system sends CLOSE_SYSTEM_DIALOGS when the user presses Home or opens recent
                // apps. This receiver only ever sets the flag to true.
                if (intent != null && intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    AppConfig.systemDialogsClosed = true;
                }
            }
        };
    }
}
