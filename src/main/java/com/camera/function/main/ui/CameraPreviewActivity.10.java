package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.common.code.util.PermissionUtils;
import app.context.AppContextHolder;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import app.billing.BillingHelper;
import app.camera.device.CameraSession;
import app.camera.effect.filter.FilterLibrary;
import app.camera.effect.online.EffectTask;
import app.camera.preview.CameraController;
import app.camera.preview.CaptureEffectEndRunnable;
import app.camera.preview.CaptureEffectStartRunnable;
import app.camera.preview.callbacks.CollageController;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.camera.util.AppStateChecker;
import app.camera.util.MediaSaver;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.EffectChangeListener, View.OnClickListener,
        SensorEventListener, BillingHelper.PurchaseListener {
    /**
     * These statics are shared by every instance of the activity and outlive it.
     */
    public static boolean isVideoMode;
    public static float screenRatio;
    public static int cameraId;
    public static float lastFocusX;
    public static float lastFocusY;
    public static float zoomDistance;
    /**
     * Starts as "" so the equals check in handleShutterClick never sees null.
     */
    public static String currentFilterName = "";
    public static boolean isFirstLaunch = true;
    public CircleImageView galleryThumbnail;
    public FrameLayout topContainer;
    public RecyclerView isoRecyclerView;
    public LinearLayout bottomBar;
    public FrameLayout bottomContainer;
    public GLRender glRender;
    public RecyclerView focusRecyclerView;
    public ImageButton settingsButton;
    public TimerTask countdownTask;
    public TextView hintText;
    public AnimatorSet flashAnimatorSet;
    public CircleImageView filterPreviewImage;
    public FloatingCameraButton floatingButton;
    public TimerTask recordTimerTask;
    public long remainingStorageSpaceMB;
    public ObjectAnimator videoTimeBlinkAnimator;
    public boolean takingPhoto;
    public boolean galleryAnimating;
    public boolean isEncodingSupported;
    public View flashOverlay;
    public List<String> settingValues;
    public GLRootView glRootView;
    public boolean isoGridVisible;
    public PreviewLayoutHelper layoutHelper;
    public ImageButton sceneButton;
    public CollageController collageController;
    public RelativeLayout rootLayout;
    public ImageButton colorButton;
    public LinearLayout topBar;
    public ImageButton exposureButton;
    public boolean isCollageEnabled;
    public ImageButton isoButton;
    public ImageButton whiteBalanceButton;
    public ImageButton focusButton;
    public LinearLayout sceneLayout;
    public FrameLayout previewContainer2;
    public LinearLayout isoLayout;
    public CameraSession cameraSession;
    public EffectAdapter effectAdapter;
    public LinearLayout focusLayout;
    public MarqueeTextView titleMarquee;
    public MarqueeTextView colorLabel;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public MarqueeTextView isoLabel;
    public DownloadEffectAdapter downloadEffectAdapter;
    public RecyclerView stickerRecyclerView;
    public MarqueeTextView focusLabel;
    public Timer panelTimer;
    public ScrollView scrollView;
    public RecyclerView sceneRecyclerView;
    public TakePhotoButton shutterButton;
    public CircleProgressBar progressBar;
    public int progressValue;
    public FilterLibrary.FilterItem selectedFilter = null;
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isRecording = false;
    public boolean selfieFlashEnabled = false;
    public boolean flashOverlayEnabled = false;
    /**
     * Volatile so that writes from other threads are visible.
     */
    public volatile int pendingCaptures = 0;
    public int collageDelayMode = 0;

    /**
     * Runs on the Timer thread and only posts message 274 to captureHandler. Nothing is sent if
     * the handler is null.
     */
    public class CaptureHideTask extends TimerTask {
        private CaptureHideTask() {
        }

        @Override
        public void run() {
            Handler handler = CameraPreviewActivity.this.captureHandler;
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }

    public class FocusPanelResetTask extends TimerTask {
        private FocusPanelResetTask() {
        }

        /**
         * Timer threads cannot touch views, so the reset is posted to the UI thread. It only acts
         * if autoHideTask is still set when the runnable runs.
         */
        @Override
        public void run() {
            // The countdown is zeroed and the hint hidden together with the panel, so the next
            // panel starts from zero.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.hideFocusPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class ExposurePanelResetTask extends TimerTask {
        private ExposurePanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetExposurePanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class WhiteBalanceResetTask extends TimerTask {
        private WhiteBalanceResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetWhiteBalanceUi();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class ColorPanelResetTask extends TimerTask {
        private ColorPanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.resetColorPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    public class IsoPanelResetTask extends TimerTask {
        private IsoPanelResetTask() {
        }

        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CameraPreviewActivity.this.autoHideTask != null) {
                        CameraPreviewActivity.this.countdownValue = 0;
                        CameraPreviewActivity.this.hideIsoPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless recording. The broadcast is limited to this package by setPackage.
     */
    public final void stopRecordingVideo() {
        if (this.isRecording) {
            sendBroadcast(new Intent("end_record_video").setPackage(getPackageName()));
            this.glRender.stopRecording();
            this.isRecording = false;
            // Screens with a ratio above 1.8 use the _s8 shutter icons. The floating button always
            // uses the plain icon.
            if (screenRatio > 1.8) {
                this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_s8);
            } else {
                this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
            }

            this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
            enableMoreButton();
        }
    }

    public void hideFocusPanel() {
        this.focusLayout.setSelected(false);
        this.focusButton.setImageResource(com.s.camera.v2.R.drawable.ic_focus);
        this.focusRecyclerView.setVisibility(4);
        this.focusLabel.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    /**
     * progressValue is reset even when the bar is null. A zero duration snaps the scale back to 1
     * with no visible animation.
     */
    public final void resetProgressBar() {
        this.progressValue = 0;
        View progressView = this.progressBar;
        if (progressView != null) {
            progressView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(4);
        }
    }

    public void hideIsoPanel() {
        this.isoLayout.setSelected(false);
        this.isoButton.setImageResource(com.s.camera.v2.R.drawable.ic_iso);
        this.isoRecyclerView.setVisibility(4);
        this.isoLabel.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    /**
     * True only when the ISO grid is shown and the session reports the feature as supported.
     */
    public boolean isFeatureEnabled() {
        return this.isoGridVisible && this.cameraSession.featureSupported;
    }

    /**
     * Resets every settings panel and hides the hint (visibility 4 is INVISIBLE, so the layout
     * keeps its space).
     */
    public void hideAllPanels() {
        hideIsoPanel();
        hideSceneModePanel();
        resetColorPanel();
        resetWhiteBalanceUi();
        resetExposurePanel();
        hideFocusPanel();
        this.hintText.setVisibility(4);
    }

    public final void handleShutterClick() {
        try {
            // Capture is refused while the app-wide state check blocks it, and also whenever
            // isFirstLaunch is false.
            if (AppStateChecker.shouldBlockCapture(AppContextHolder.getAppKey())) {
                return;
            }

            if (!isFirstLaunch) {
                return;
            }

            // free storage check; falls through to the "Not enough storage" toast below
            if (this.remainingStorageSpaceMB >= 10L) {
                // The "new_6" filter opens the share dialog instead of capturing, until the user
                // has set not_show_share_dialog.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("not_show_share_dialog", false) &&
                        currentFilterName.equals("new_6")) {
                    showShareDialog();
                    return;
                }
                // If either prime flag is set, nothing is captured and the show_prime_view
                // broadcast is sent instead.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("take_filter_photo_to_prime", false)
                        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("take_sticker_photo_to_prime", false)) {
                    if (isVideoMode) {

                        // A second press while recording stops it. isRecording is cleared before
                        // the session stops, so a repeated tap cannot stop twice.
                        if (this.isRecording) {
                            this.isRecording = false;
                            if (this.cameraSession != null) {
                                this.cameraSession.stopVideoRecording();
                                enableMoreButton();
                            }
                            if (this.shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_s8);
                                } else {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
                                }
                            }
                            if (this.floatingButton != null) {
                                this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record);
                            }


                        } else {
                            // Without RECORD_AUDIO the method returns before isRecording is set,
                            // so the recording state stays unchanged while permission is
                            // requested.
                            if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                                requestMicrophonePermission();
                                return;
                            }

                            this.isRecording = true;


                            if (this.shutterButton != null) {
                                if (screenRatio > 1.8) {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end_s8);
                                } else {
                                    this.shutterButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end);
                                }
                            }
                            if (this.floatingButton != null) {
                                this.floatingButton.setImageResource(com.s.camera.v2.R.drawable.ic_record_end);
                            }
                            if (this.isEncodingSupported) {
                                if (this.glRender != null) {
                                    // The save callback is installed before recording starts, so
                                    // it is already in place when the file is saved. A null path
                                    // means nothing was saved and the UI is left as it is.
                                    this.glRender.saveCallback = new MediaSaver.OnSavedListener() {
                                        @Override
                                        public void onSaved(String str) {
                                            if (str != null) {
                                                // The media scan, thumbnail reload and time-label
                                                // reset run 800 ms after the save. The UI part is
                                                // posted back to the UI thread.
                                                CameraPreviewActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CameraPreviewActivity.this.galleryAnimating = true;
                                                        AppVariant.scanFile(CameraPreviewActivity.this.getApplicationContext(), str);
                                                        CameraPreviewActivity.this.loadLatestThumbnail();
                                                        CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Index 12 of settingValues holds the night setting,
                                                                // so the list needs at least 13 entries. The bottom
                                                                // bar is shown again only in the modes that hid it
                                                                // when recording started.
                                                                if (CameraPreviewActivity.this.isProModeOn() || CameraPreviewActivity.this.isFoodOn() || CameraPreviewActivity.this.settingValues.get(12).equals("night_on")) {
                                                                    CameraPreviewActivity.this.bottomBar.setVisibility(View.VISIBLE);
                                                                }
                                                                CameraPreviewActivity.this.findViewById(com.s.camera.v2.R.id.ll_video_time).setAlpha(1.0f);
                                                                if (CameraPreviewActivity.this.videoTimeBlinkAnimator != null) {
                                                                    CameraPreviewActivity.this.videoTimeBlinkAnimator.cancel();
                                                                }
                                                                CameraPreviewActivity.this.loadLatestThumbnail();
                                                            }
                                                        });
                                                    }
                                                }, 800);
                                            }
                                        }
                                    };
                                }
                                if (this.cameraSession != null) {
                                    this.cameraSession.startVideoRecording();
                                    disableMoreButton();
                                }
                                // Must use the same condition as the restore in onSaved, or the
                                // bottom bar stays hidden after recording.
                                if (isProModeOn() || isFoodOn() || this.settingValues.get(12).equals("night_on")) {
                                    this.bottomBar.setVisibility(View.GONE);
                                }
                            } else {
                                showMessageOnUiThread(getString(com.s.camera.v2.R.string.not_support_media_codec));

                            }
                        }

                    } else {

                        if (isBeautyEnabled()) {
                            hideMoreMenu();
                        }
                        hideCollageBackground();

                        // Set before any capture path runs, including collage modes other than 0
                        // to 3, which start nothing.
                        this.takingPhoto = true;

                        if (this.isCollageEnabled) {
                            // 0 captures the current frame at once, other modes start a delayed collage capture
                            if (this.collageDelayMode == 0) {
                                // Runs on the GL thread queue. The frame is refreshed before it is
                                // read, so the bitmap shows the current preview.
                                this.glRender.queueRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        CameraPreviewActivity.this.glRender.updateFrame();
                                        Bitmap bitmap = CameraPreviewActivity.this.glRender.readFrameBitmap();
                                        Bitmap flippedBitmap = CameraPreviewActivity.this.glRender.flipBitmap(bitmap);
                                        CameraController controller = CameraPreviewActivity.this.cameraSession.captureController;
                                        Objects.requireNonNull(controller);
                                        try {
                                            // The capture effect starts on the UI thread and its
                                            // end is posted 120 ms later. With no activity the end
                                            // runs at once, so the effect never stays started.
                                            if (!controller.captureEffectDisabled && !CameraApplication.skipCaptureEffect) {
                                                Activity activity = controller.activity;
                                                if (activity != null) {
                                                    activity.runOnUiThread(new CaptureEffectStartRunnable(controller));
                                                }
                                                Activity delayActivity = controller.activity;
                                                if (delayActivity != null) {
                                                    delayActivity.getWindow().getDecorView()
                                                            .postDelayed(new CaptureEffectEndRunnable(controller), 120L);
                                                } else {
                                                    controller.onCaptureEffectEnd();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Failures in the capture effect are swallowed above, so
                                        // the frame is still added to the collage.
                                        CameraPreviewActivity.this.collageController.addPhoto(flippedBitmap);
                                    }
                                });
                            } else if (this.collageDelayMode == 3) {
                                // Delay modes 3, 2 and 1 map to 2000, 500 and 125 ms before the
                                // collage capture starts.
                                this.collageController.startCapture(2000L);
                            } else if (this.collageDelayMode == 2) {
                                this.collageController.startCapture(500L);
                            } else if (this.collageDelayMode == 1) {
                                this.collageController.startCapture(125L);
                            }
                        } else {
                            startTimer();
                        }
                    }
                    return;

                }
                sendBroadcast(new Intent("show_prime_view").setPackage(getPackageName()));
                return;
            }
        } catch (Exception e) {
            // Any exception in the capture flow shows a generic error and turns the gallery blink
            // off. A failing toast is ignored so that cleanup still runs.
            try {
                ToastUtils.makeText(this, getResources().getString(com.s.camera.v2.R.string.error), 0).show();
            } catch (Exception e2) {
            }
            setGalleryBlink(false);
            return;
        }
        try {
            ToastUtils.makeText(this, "Not enough storage", 0).show();
        } catch (Exception e) {
        }
    }

    public void hideSceneModePanel() {
        this.sceneLayout.setSelected(false);
        this.sceneButton.setImageResource(com.s.camera.v2.R.drawable.ic_scene);
        this.sceneRecyclerView.setVisibility(4);
        this.titleMarquee.setTextColor(getResources().getColor(com.s.camera.v2.R.color.white));
    }

    public void showShutterFlash() {
        View view = this.flashOverlay;
        if (view != null) {
            view.setVisibility(0);
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            // The overlay copies the preview container's margins and size, so the flash covers
            // only the preview area.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.previewContainer2.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.flashOverlay.getLayoutParams();
            layoutParams2.topMargin = layoutParams.topMargin;
            layoutParams2.bottomMargin = layoutParams.bottomMargin;
            layoutParams2.width = layoutParams.width;
            layoutParams2.height = layoutParams.height;
            this.flashOverlay.setLayoutParams(layoutParams2);
        }
        // A running flash is cancelled first, so two quick captures do not animate the same
        // overlay at once.
        AnimatorSet animatorSet = this.flashAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            this.flashAnimatorSet = null;
        }
        this.flashAnimatorSet = new AnimatorSet();
        // Alpha goes 0, 0.5, 1, 0.5, 0 over 100 ms, so each of the four segments takes 25 ms.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.flashOverlay, "alpha", new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f});
        this.flashAnimatorSet.setDuration(100);
        this.flashAnimatorSet.play(ofFloat);
        this.flashAnimatorSet.start();
        this.flashAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The overlay is hidden again at the end, so the white layer (0x80FFFFFF) never
                // stays over the preview.
                if (CameraPreviewActivity.this.flashOverlay != null) {
                    CameraPreviewActivity.this.flashOverlay.setVisibility(4);
                }
            }
        });
    }

}
