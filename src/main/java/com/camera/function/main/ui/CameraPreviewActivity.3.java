package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import shared.StringUtils;
import app.ui.common.SaveFiles;
import app.camera.main.core.device.CameraController;
import app.camera.main.core.effect.online.task.base.EffectTask;
import app.effect.storage.ResourceCatalog;
import app.camera.main.core.listener.EventDispatcher;
import app.camera.main.core.preview.CameraHolder;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.s.camera.v2.R;

import java.io.File;
import java.util.Timer;

/**
 * Camera preview screen that also receives effect-task callbacks, clicks, sensor events and
 * dispatched events. The static helpers below take the activity as an explicit argument.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener, SensorEventListener, EventDispatcher.Listener {

    public static CameraPreviewActivity instance;

    public GLRender glRender;
    public File outputFile;
    public SaveFiles cameraManager;
    public CameraHolder cameraHolder;

    public boolean isFlashOn = false;
    public Timer hideTimer;
    public long lastActivityTime;
    public ImageView fhdIcon, previewImage, hdIcon, exposureIcon, hdrIcon;
    public TextView timerLabel, fhdText, modeNameLabel, countdownText, flashNameLabel;
    /**
     * True until the exposure seek bar has been set up for the first time.
     */
    public boolean isAutoLock = true;
    public ImageButton settingsButton, effectButton2, flashButton;
    public Handler captureHandler;
    public static float lastScale;
    public static float lastFocusX, currentDistance, screenDensity, screenRatio;
    /**
     * Shared by all instances; the video-size helpers do nothing while it is false.
     */
    public static boolean isVideoMode = false;
    public SeekBar exposureSeekBar2;
    public boolean isAutoFocusing = false;
    public LinearLayout focusLayout, collageBar, beautyPanel, bottomBar2, collageBar2;
    public boolean focusLocked = false;
    public RecyclerView effectRecyclerView;
    public StickerAdapter stickerAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public TextView captionText;

    public ResourceCatalog.BeautyResource beautyResource = null;

    /**
     * Shows the exposure seek bar for 4500 ms and positions it from the saved exposure.
     */
    public static void showExposureSeekBar(CameraPreviewActivity mainActivity) {
        CameraController.CameraCapabilities capabilities = mainActivity.cameraHolder.controller.getCapabilities();
        // isAutoLock starts true, so setupExposureSeekBar runs only on the first call. Later calls
        // reuse that setup.
        if (mainActivity.isAutoLock) {
            mainActivity.setupExposureSeekBar();
            mainActivity.isAutoLock = false;
        }
        if (mainActivity.isWhiteBalanceStateOne()) {
            mainActivity.hideZoomBar();
        }

        mainActivity.showSeekBarTemporarily(4500L);

        // With no capabilities the bar is still shown, but its progress is left as it was.
        if (capabilities != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            // With nothing saved, the progress defaults to half the exposure span. Example: min
            // -12 and max 12 give (12 - (-12)) / 2 = 12. The key read is always the rear camera
            // one.
            int defaultValue = sharedPreferences.getInt("rear_camera_exposure", (capabilities.maxExposure - capabilities.minExposure) / 2);
            mainActivity.exposureSeekBar2.setProgress(defaultValue);
        }
    }

    /**
     * Stops the hide timer and drops any queued message 274 on captureHandler. Either one may be
     * null, in which case it is skipped.
     */
    public static void cancelHideTimer(CameraPreviewActivity mainActivity) {
        if (mainActivity.hideTimer != null) {
            mainActivity.hideTimer.cancel();
            // Nulled after cancel because a cancelled Timer cannot schedule new tasks. Callers
            // must create a fresh one instead of reusing it.
            mainActivity.hideTimer = null;
        }
        if (mainActivity.captureHandler != null) {
            mainActivity.captureHandler.removeMessages(274);
        }
    }

    // Whether the saved photo aspect ratio differs from the aspect ratio of the selected video size
    public static boolean isVideoRatioDifferent(CameraPreviewActivity cameraFragment) {
        if (cameraFragment.glRender != null) {
            if (cameraFragment.glRender.useFrontCamera) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cameraFragment);
                String string = sharedPreferences.getString("front_camera_resolution", " ");
                String str;
                // The " " default means no resolution has been saved yet, and that case is treated
                // as full screen.
                if (string.equals(" ")) {
                    str = "fs";
                } else {
                    str = cameraFragment.parseRatio(string);
                }
                String string2;
                // These defaults must match the ones in updateVideoSizeIcons. If they drift, the
                // highlighted size and the size used here will disagree on devices where nothing
                // has been saved.
                if (CameraApplication.totalMemory <= 1024L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_vga");
                } else {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_hd");
                }
                int width = 0;
                int height = 0;
                // A null size is treated as vga, the same fallback updateVideoSizeIcons shows for
                // null.
                if (string2 != null) {
                    if (string2.equals("video_size_fhd")) {
                        width = 1920;
                        height = 1080;
                    } else if (string2.equals("video_size_1_1")) {
                        width = 1440;
                        height = 1440;
                    } else if (string2.equals("video_size_hd")) {
                        width = 1280;
                        height = 720;
                    } else if (string2.equals("video_size_vga")) {
                        width = 640;
                        height = 480;
                    }
                } else {
                    width = 640;
                    height = 480;
                }
                // Front sizes are stored width-first, so this is long side over short side.
                // Example: hd 1280/720 ≈ 1.78, which is neither 1 nor about 1.33, so it counts as
                // "fs". A value matching no branch leaves width and height at 0; 0.0/0 is NaN,
                // both comparisons fail, and the result is "fs".
                double ratio = (double) width / height;
                String str2;
                if (Math.abs(ratio - 1.0) < 0.05) {
                    str2 = "1x1";
                } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
                    str2 = "4x3";
                } else {
                    str2 = "fs";
                }
                return !str.equals(str2);
            } else {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cameraFragment);
                String string = sharedPreferences.getString("rear_camera_resolution", " ");
                String str;
                if (string.equals(" ")) {
                    str = "fs";
                } else {
                    str = cameraFragment.parseRatio(string);
                }
                String string2;
                // Rear defaults step up with deviceMemory: up to 1024 gives vga, up to 2048 gives
                // hd, and anything above gives fhd. The front camera never defaults above hd.
                if (CameraApplication.totalMemory <= 1024L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.totalMemory > 1024L && CameraApplication.totalMemory <= 2048L) {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_hd");
                } else {
                    string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_fhd");
                }
                int width = 0;
                int height = 0;
                if (string2 != null) {
                    if (string2.equals("video_size_uhd")) {
                        width = 2160;
                        height = 3840;
                    } else if (string2.equals("video_size_fhd")) {
                        width = 1080;
                        height = 1920;
                    } else if (string2.equals("video_size_1_1")) {
                        width = 1440;
                        height = 1440;
                    } else if (string2.equals("video_size_hd")) {
                        width = 720;
                        height = 1280;
                    } else if (string2.equals("video_size_vga")) {
                        width = 480;
                        height = 640;
                    }
                } else {
                    width = 480;
                    height = 640;
                }
                // Rear sizes are stored height-first (480x640, 720x1280), so the division is
                // flipped to keep the ratio at or above 1, the same as the front branch. Example:
                // vga 640/480 ≈ 1.33 gives "4x3"; fhd 1920/1080 ≈ 1.78 and uhd 3840/2160 ≈ 1.78
                // both give "fs".
                double ratio = (double) height / width;
                String str2;
                if (Math.abs(ratio - 1.0) < 0.05) {
                    str2 = "1x1";
                } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
                    str2 = "4x3";
                } else {
                    str2 = "fs";
                }
                return !str.equals(str2);
            }
        } else {
            return false;
        }
    }

    /**
     * Only acts in video mode and assumes glRender is set. Exactly one size option gets its "_sel"
     * drawable and the accent colour, and every other option is repainted white, so an earlier
     * highlight is always cleared. The toolbar button shows the selected size.
     */
    public static void updateVideoSizeIcons(CameraPreviewActivity previewFragment) {
        if (isVideoMode) {
            // The front branch never touches hdrIcon or timerLabel because it has no uhd option. A
            // stored "video_size_uhd" for the front camera matches no branch and leaves the icons
            // unchanged.
            if (previewFragment.glRender.useFrontCamera) {
                String str;
                if (CameraApplication.totalMemory <= 1024L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_vga");
                } else {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("front_camera_video_size", "video_size_hd");
                }
                // The pairs are fhdIcon/fhdText for fhd, previewImage/modeNameLabel for 1:1,
                // hdIcon/countdownText for hd, and exposureIcon/flashNameLabel for vga. On the
                // rear camera, hdrIcon/timerLabel pair up for uhd.
                if (str != null) {
                    if (str.equals("video_size_fhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_fhd);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.fhdIcon);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.fhdText);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_1_1")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_1_1);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.previewImage);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.modeNameLabel);

                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_hd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_hd);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.hdIcon);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.countdownText);

                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);
                        return;
                    }
                    // The last case has no early return because nothing follows it. Any
                    // unrecognised string falls through with no visual change.
                    if (str.equals("video_size_vga")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.exposureIcon);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                    }
                } else {
                    previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                    previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                    previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                    previewFragment.previewImage.setColorFilter(Color.WHITE);

                    previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    previewFragment.hdIcon.setColorFilter(Color.WHITE);

                    previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.exposureIcon);

                    previewFragment.fhdText.setTextColor(Color.WHITE);
                    previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                    previewFragment.countdownText.setTextColor(Color.WHITE);

                    StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                }
            } else {
                String str;
                // Keep this memory threshold and these defaults in step with
                // isVideoRatioDifferent.
                if (CameraApplication.totalMemory <= 1024L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.totalMemory > 1024L && CameraApplication.totalMemory <= 2048L) {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_hd");

                } else {
                    str = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getString("rear_camera_video_size", "video_size_fhd");

                }
                if (str != null) {
                    if (str.equals("video_size_uhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_uhd);
                        previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.hdrIcon);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.timerLabel);
                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_fhd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_fhd);
                        previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.hdrIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.fhdIcon);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.fhdText);

                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_1_1")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_1_1);
                        previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.hdrIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.previewImage);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        previewFragment.fhdText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.modeNameLabel);
                        previewFragment.countdownText.setTextColor(Color.WHITE);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_hd")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_hd);
                        previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.hdrIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.hdIcon);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga);
                        previewFragment.exposureIcon.setColorFilter(Color.WHITE);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);
                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.countdownText);
                        previewFragment.flashNameLabel.setTextColor(Color.WHITE);

                        return;
                    }
                    if (str.equals("video_size_vga")) {
                        previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                        previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        previewFragment.hdrIcon.setColorFilter(Color.WHITE);

                        previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                        previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                        previewFragment.previewImage.setColorFilter(Color.WHITE);

                        previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        previewFragment.hdIcon.setColorFilter(Color.WHITE);

                        previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                        StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.exposureIcon);

                        previewFragment.timerLabel.setTextColor(Color.WHITE);

                        previewFragment.fhdText.setTextColor(Color.WHITE);
                        previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                        previewFragment.countdownText.setTextColor(Color.WHITE);

                        StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                    }
                } else {
                    previewFragment.effectButton2.setImageResource(R.drawable.ic_video_vga);
                    previewFragment.hdrIcon.setImageResource(R.drawable.ic_video_item_uhd);
                    previewFragment.hdrIcon.setColorFilter(Color.WHITE);

                    previewFragment.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    previewFragment.fhdIcon.setColorFilter(Color.WHITE);

                    previewFragment.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
                    previewFragment.previewImage.setColorFilter(Color.WHITE);

                    previewFragment.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    previewFragment.hdIcon.setColorFilter(Color.WHITE);

                    previewFragment.exposureIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    StringUtils.applyColorFilter(previewFragment, R.color.s2_accent_color, previewFragment.exposureIcon);

                    previewFragment.timerLabel.setTextColor(Color.WHITE);

                    previewFragment.fhdText.setTextColor(Color.WHITE);
                    previewFragment.modeNameLabel.setTextColor(Color.WHITE);
                    previewFragment.countdownText.setTextColor(Color.WHITE);

                    StringUtils.setTextColor(previewFragment, R.color.s2_accent_color, previewFragment.flashNameLabel);
                }
            }
        }
    }

    /**
     * Only acts in video mode. Each option row is shown only when its capability flag in the
     * default preferences is true, and an absent flag counts as false.
     */
    public static void updateVideoSizeOptionsVisibility(CameraPreviewActivity previewFragment) {
        if (isVideoMode) {
            if (previewFragment.glRender.useFrontCamera) {
                // The row gated by "is_support_4k_record" is always hidden for the front camera,
                // whatever the flag says.
                previewFragment.bottomBar2.setVisibility(View.GONE);
                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_preview_square_1440", false)) {
                    previewFragment.beautyPanel.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.beautyPanel.setVisibility(View.GONE);

                }
            } else {

                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_4k_record", false)) {
                    previewFragment.bottomBar2.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.bottomBar2.setVisibility(View.GONE);

                }
                if (PreferenceManager.getDefaultSharedPreferences(previewFragment).getBoolean("is_support_preview_square_1440", false)) {
                    previewFragment.beautyPanel.setVisibility(View.VISIBLE);
                } else {
                    previewFragment.beautyPanel.setVisibility(View.GONE);

                }
            }
        }
    }
}
