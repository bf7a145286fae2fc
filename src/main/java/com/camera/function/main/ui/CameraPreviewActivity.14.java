package com.camera.function.main.ui;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.live.OpJobService;
import com.common.code.util.PermissionUtils;
import app.camera.preview2.CameraController;
import app.camera.preview.callbacks.PreviewLayoutHelper;
import app.camera.preview.callbacks.PreviewUpdateTask;
import app.camera.callbacks.CameraCallbacks;
import app.effect.online.task.EffectTask;
import app.effect.storage.ResourceCatalog;
import app.effect.storage.StoragePaths;
import app.ui.common.SaveFiles;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera screen that receives effect task, click, sensor and camera callbacks. Most resume and
 * pause work is deferred 200 ms to the decor view.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectTask.Callback, View.OnClickListener, SensorEventListener, CameraCallbacks.Listener {
    public static boolean isVideoMode;
    public static float screenDensity;
    public static int cameraFacing;
    public static CameraPreviewActivity instance;
    public static float screenRatio;
    public static float currentDistance;
    public static float lastScale;
    public static String currentFilterName2 = "";
    public static boolean isCapturing2;
    public static boolean isPaused;
    public static boolean isFirstStart = true;
    public CircleImageView galleryThumbnail;
    public ImageButton settingsButton;
    public ImageButton effectButton;
    public ImageButton moreButton;
    public FrameLayout adContainer;
    public LinearLayout bottomBar;
    public ImageButton exposureLockButton;
    public FrameLayout cameraPanel;
    public GLRender glRender;
    public Sensor lightSensor;
    public SensorManager sensorManager;
    public ImageButton beautyButton;
    public double accelZ;
    public boolean isDeviceFlat;
    public double accelY;
    public OrientationEventListener orientationListener;
    public double relativeOrientation;
    public double accelY2;
    public ImageButton stickerButton;
    public PreviewLayoutHelper cameraController2;
    public ImageButton flashButton;
    public LinearLayout selfTimerLayout;
    public boolean isCollageEnabled;
    public boolean isProMode;
    public ImageView focusOverlay;
    public FrameLayout effectPanel;
    public SaveFiles cameraManager;
    public ValueAnimator fadeAnimator;
    public LinearLayout zoomControls;
    public FilterAdapter filterAdapter;
    public CameraController cameraManager2;
    public EffectAdapter effectAdapter;
    public LinearLayout topSettingsPanel;
    public ImageView filterImage;
    public FrameLayout previewContainer2;
    public RecyclerView filterList;
    public OnlineEffectAdapter onlineEffectAdapter;
    public MarqueeTextView marqueeText;
    public RecyclerView effectRecyclerView;
    public StickerTabAdapter stickerTabAdapter;
    public long lastActivityTime;
    public OnlineFrameEffectAdapter onlineFrameAdapter;
    public DownloadEffectAdapter downloadEffectAdapter;
    public Timer hideTimer;
    public ImageButton switchCameraButton;
    public long lastFocusTime;
    public FilterType currentFilter = FilterType.NONE;
    public ResourceCatalog.ResourceEntry stickerInfo = null;
    public ResourceCatalog.BeautyResource beautyResource = null;
    public String flashMode = "flash_off";
    public boolean isAutoFocus2 = false;
    public boolean isFirstLaunch = true;
    public boolean beautyOn = false;
    /**
     * volatile because it may be read and written from different threads.
     */
    public volatile int exposureState = 0;
    public final Timer timer = new Timer();
    /**
     * Holds the filtered x, y and z from onSensorChanged. It must have at least three elements.
     */
    public final float[] gravity;
    // Store downloaded effect list
    public ArrayList<String> downloadedEffects;
    public boolean focusLocked;
    public Handler handler;

    // Clears the countdown and hides the hint text on the UI thread.
    public class HideHintTask extends TimerTask {
        @Override
        public void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                    // This is read on the UI thread when the task fires. If autoHideTask was
                    // cleared first, the countdown and hint are left alone.
                    if (activity.autoHideTask != null) {
                        activity.countdownValue = 0;
                        CameraPreviewActivity.this.resetColorPanel();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This unregisters this listener from every sensor. onResume registers it again for
            // lightSensor.
            sensorManager.unregisterListener(this);
        } catch (Exception ignored) {
        }

        // This runs 200 ms after onPause returns, on the same view and with the same delay as the
        // block posted in onResume. A pause followed quickly by a resume therefore runs this
        // teardown before the resume setup. One exception skips every later step in the block.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    cancelSleepTimer(
                            CameraPreviewActivity.this
                    );
                    try {
                        if (orientationListener != null) {
                            orientationListener.disable();
                        }
                    } catch (Exception e) {
                        /* ignored */
                    }

                    if (cameraManager2 != null) {
                        cameraManager2.pauseCamera();
                    }

                    // Recording is stopped only when both flags are set.
                    if (isVideoMode && isAutoFocus2) {
                        stopRecordingVideo();
                    }

                    if (isFlashStateOne()) {
                        cancelFocusTimer();
                    }

                    if (isWhiteBalanceStateOne()) {
                        hideZoomBar();
                    }

                    if (isFocusStateOne()) {
                        cancelHideLabel();
                    }

                    // This runs only while the button is selected.
                    if (exposureLockButton.isSelected()) {
                        showExposureControls();
                    }

                    if (moreButton.isSelected()) {
                        hideMoreMenu();
                    }

                    hideCollageBackground();
                    if (onlineEffectAdapter != null) {
                        onlineEffectAdapter.resetDownloads();
                    }

                    if (onlineFrameAdapter != null) {
                        onlineFrameAdapter.resetDownloadState();
                    }

                    if (stickerTabAdapter != null) {
                        stickerTabAdapter.resetDownloads();
                    }

                    updateCameraIcons();
                } catch (Exception ignored) {
                }
            }
        }, 200L);

        // These two flags are cleared at once, before the delayed teardown runs.
        isCapturing2 = false;
        isPaused = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            // The permission is checked again on every restart, because it may have been revoked
            // while the activity was stopped.
            if (!PermissionUtils.d("android.permission.CAMERA")) {
                requestCameraPermissions();
            }
        } catch (Exception e) {
            try {
                // Duration 0 is Toast.LENGTH_SHORT. This message is shown only when the check or
                // the request throws.
                ToastUtils.makeText(this,
                        getResources().getText(com.s.camera.v2.R.string.camera_permission_denied_forever_message), 0)
                        .show();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Scheduling is deferred by 3 s and swallows Errors as well, so a scheduler
                    // failure never affects the activity.
                    OpJobService.scheduleJob(CameraPreviewActivity.this);
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
        }, 3000L);

        // A new instance is created on every start. The delayed block in onResume relies on it
        // being set.
        cameraManager = new SaveFiles(this);


    }


    @Override
    public void onStop() {
        super.onStop();

        boolean sharaToget = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("share_to_get_sticker", false);


        // When the flag is set, the current filter name is cleared and the share dialog is
        // suppressed for later.
        if (sharaToget) {
            currentFilterName2="";
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("not_show_share_dialog", true)
                    .apply();
        }

        FloatingCameraButton floatingButton = findViewById(com.s.camera.v2.R.id.floating_camera_button);
        // The floating button position is saved on every stop, so it survives process death.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_x", floatingButton.getFloatButtonPositionX()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_y", floatingButton.getFloatButtonPositionY()).apply();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Level 10 is TRIM_MEMORY_RUNNING_LOW and 15 is TRIM_MEMORY_RUNNING_CRITICAL. Other levels
        // do nothing beyond the superclass.
        if (level == 10) {
            System.gc();
        } else if (level == 15) {
            System.gc();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // handler may still be null, and then only the timestamp is updated.
        if (handler != null) {
            handler.removeMessages(273);

        }
        lastActivityTime = System.currentTimeMillis();

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }

        final float alpha = 0.8f;

        // Isolate the force of gravity with the low-pass filter.
        for (int i = 0; i < 3; i++) {
            // Each reading adds 20% and the old value keeps 80%, so the values settle over several
            // events. Starting from 0 with a steady reading of 9.8, the value goes 1.96, then
            // 3.53, then 4.78.
            gravity[i] = event.values[i] * (1 - alpha) + gravity[i] * alpha;
        }

        double x = gravity[0];
        double y = gravity[1];
        double z = gravity[2];

        double M = Math.sqrt(z * z + (y * y + x * x));
        // Below this magnitude there is no usable direction, and dividing by it would blow up, so
        // the angles are left unchanged.
        double th = 1e-08;

        if (M > th) {
            // The arcsine gives the tilt of the z axis in degrees within [-90, 90]. For z = -9.8
            // with x = y = 0 it gives 90.
            accelZ = Math.asin(-z / M) * 180.0 / Math.PI;

            // Past 70 degrees either way, z dominates and the roll angle below is not worked out.
            // In that case accelY and relativeOrientation keep their previous values.
            if (Math.abs(accelZ) > 90.0 - 20) {
                isDeviceFlat = false;
            } else {
                isDeviceFlat = true;

                // atan2 returns (-180, 180], and the shift below maps it to [0, 360). For x = -9.8
                // and y = 0 it gives 90. For x = 9.8 it gives -90, which becomes 270.
                accelY = Math.atan2(-x, y) * 180.0 / Math.PI;
                if (accelY < -0.0) {
                    accelY += 360.0;
                }

                if (isDeviceFlat) {
                    relativeOrientation = accelY;
                    accelY2 = accelY;
                    // Angle relative to the preview orientation, kept within [-180, 180]
                    relativeOrientation = accelY - cameraController2.orientation;
                    // Only one adjustment is made, so the result lands in [-180, 180] only while
                    // the raw difference stays within (-540, 540).
                    if (relativeOrientation < -180.0) {
                        relativeOrientation += 360.0;
                    } else if (relativeOrientation > 180.0) {
                        relativeOrientation -= 360.0;
                    }
                }
            }
        } else {
            isDeviceFlat = false;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            // finish() only schedules the close. The rest of onResume still runs.
            finish();
        }
        // Focus lock does not carry over a pause.
        focusLocked = false;
        try {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
        }

        // Load latest thumbnail
        try {
            // Out-of-memory errors are swallowed too, so a failed thumbnail load never blocks
            // resume.
            loadLatestThumbnail();
        } catch (Exception | OutOfMemoryError ignored) {
        }

            // The 200 ms delay matches onPause, so any pending teardown runs before this setup.
            // Any exception ends the whole block silently, and the later steps are skipped.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (orientationListener != null) {
                            orientationListener.enable();
                        }

                        if (cameraManager2 != null) {
                            cameraManager2.resumeCamera();
                        }

                        cameraController2.updateFloatingCameraButton();
                        // Flash mode is applied or restored only outside collage mode.
                        if (!isCollageEnabled) {
                            if (isFoodOn()) {
                                try {
                                    if (cameraManager2 != null && cameraManager2.applyFlashMode(flashMode)) {
                                        // The preview update runs 700 ms later, and only when
                                        // applyFlashMode reports true.
                                        getWindow().getDecorView().postDelayed(new PreviewUpdateTask(CameraPreviewActivity.this), 700L);
                                    }
                                } catch (Exception e) {
                                    /* ignored */
                                }
                            } else {
                                restoreFlashMode(); // Restore flash mode when exiting food filter
                            }
                        }
                        updateFlashButton(CameraPreviewActivity.this);

                        if (!isCollageEnabled) {
                            cameraController2.refreshLayout();
                        }

                        if (isProModeOn()) {
                            setupExposureSeekBar(CameraPreviewActivity.this);
                            hideAllPanels();
                        }

                        // Update switch camera button state to match actual camera
                        if (glRender != null) {

                            // The icon follows the renderer's actual camera, not any saved
                            // preference.
                            if (glRender.useFrontCamera) {
                                if (switchCameraButton != null) {
                                    switchCameraButton.setImageResource(com.s.camera.v2.R.drawable.ic_switch_camera_sel);
                                }
                            } else {
                                if (switchCameraButton != null) {
                                    switchCameraButton.setImageResource(com.s.camera.v2.R.drawable.ic_switch_camera);
                                }
                            }
                        }

                        refreshSettingsList(CameraPreviewActivity.this);
                        startSleepTimer(CameraPreviewActivity.this);
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }

                        restoreCameraState(CameraPreviewActivity.this);
                        updateLensPanels(CameraPreviewActivity.this);
                        // API 33 and up checks READ_MEDIA_IMAGES, and older versions check
                        // READ_EXTERNAL_STORAGE. Both branches do the same one-time folder setup.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (PermissionUtils.d("android.permission.READ_MEDIA_IMAGES")) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                                // The folder setup runs only while "create_folder" is true, and it
                                // is set to false afterwards. It runs once unless the preferences
                                // are cleared.
                                if (prefs.getBoolean("create_folder", true)) {
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        Bitmap bm = BitmapFactory.decodeResource(getResources(), com.s.camera.v2.R.drawable.ic_launcher);
                                        if (AppConfig.useCameraFolder()) {
                                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "test.jpg").getPath();
                                            // On API 29 and up, test.jpg is saved through
                                            // AppVariant into the DCIM subfolder for this region
                                            // and then deleted by its content URI. The subfolder
                                            // is "Camera" or "s camera 2".
                                            AppVariant.saveJpg(CameraPreviewActivity.this, bm, "test.jpg", "Camera");
                                            getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path), null, null);
                                        } else {
                                            String path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "test.jpg").getPath();
                                            AppVariant.saveJpg(CameraPreviewActivity.this, bm, "test.jpg", "s camera 2");
                                            getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path2), null, null);
                                        }
                                    } else {
                                        // Below API 29 the directory is created directly.
                                        // cameraManager is set in onStart, which runs before this
                                        // block.
                                        File file = new File(cameraManager.getDirectory().getAbsolutePath());
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                    }
                                    prefs.edit().putBoolean("create_folder", false).apply();
                                }
                            }
                        } else if (PermissionUtils.d("android.permission.READ_EXTERNAL_STORAGE")) {
                            SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                            if (prefs2.getBoolean("create_folder", true)) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    Bitmap bm2 = BitmapFactory.decodeResource(getResources(), com.s.camera.v2.R.drawable.ic_launcher);
                                    if (AppConfig.useCameraFolder()) {
                                        String path3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "test.jpg").getPath();
                                        AppVariant.saveJpg(CameraPreviewActivity.this, bm2, "test.jpg", "Camera");
                                        getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path3), null, null);
                                    } else {
                                        String path4 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "test.jpg").getPath();
                                        AppVariant.saveJpg(CameraPreviewActivity.this, bm2, "test.jpg", "s camera 2");
                                        getApplicationContext().getContentResolver().delete(AppVariant.getFileUri(CameraPreviewActivity.this, path4), null, null);
                                    }
                                } else {
                                    File file2 = new File(cameraManager.getDirectory().getAbsolutePath());
                                    if (!file2.exists()) {
                                        file2.mkdirs();
                                    }
                                }
                                prefs2.edit().putBoolean("create_folder", false).apply();
                            }
                        }
                    } catch (Exception e) {
                        /* ignored */
                    }
                }
            }, 200L);


        // The flag is cleared on every resume, so onStop only sees it set if something sets it
        // between resume and stop.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("share_to_get_sticker", false)
                .apply();

            try {
                if (beautyOn) {
                    // The list is rebuilt as "delete" at index 0, then one entry per file in the
                    // online effect folder, then "null" entries until there are 20. With 3 files
                    // there are 4 real entries and 16 "null" entries.
                    downloadedEffects.clear();
                    downloadedEffects.add("delete");

                    String onlineEffectPath = StoragePaths.getOnlineEffectDir();

                    File onlineFolder = new File(onlineEffectPath);
                    if (onlineFolder.exists() && onlineFolder.isDirectory()) {
                        File[] files = onlineFolder.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                downloadedEffects.add(files[i].getName());
                            }
                        }
                    }

                    // Padding never trims the list, so more than 19 files produce a list longer
                    // than 20.
                    if (downloadedEffects.size() < 20) {
                        int n = 20 - downloadedEffects.size();
                        for (int i = 0; i < n; i++) {
                            downloadedEffects.add("null");
                        }
                    }
                    downloadEffectAdapter.items = downloadedEffects;
                    downloadEffectAdapter.notifyDataSetChanged();
                    int size = downloadedEffects.size();
                    if (size > 0) {
                        boolean found = false;
                        for (int i = 0; i < size; i++) {
                            // Matching is by substring, so any entry that contains
                            // stickerInfo.name counts. A null stickerInfo never matches, and that
                            // leads to the reset branch.
                            if (stickerInfo != null && downloadedEffects.get(i).contains(stickerInfo.name)) {
                                found = true;
                            }
                        }
                        // When the current sticker is no longer on disk, the selection is dropped
                        // on both adapters and the panel gets a click.
                        if (!found) {
                            cameraPanel.performClick();
                            onlineFrameAdapter.clearSelection();
                            downloadEffectAdapter.resetDownloads();

                        } else {
                            for (int i = 0; i < size; i++) {
                                if (stickerInfo != null && downloadedEffects.get(i).contains(stickerInfo.name)) {
                                    downloadEffectAdapter.selectedPosition = i;
                                    downloadEffectAdapter.notifyDataSetChanged();
                                    // This return leaves onResume, so the ad banner check at the
                                    // end is skipped whenever a matching sticker is found.
                                    return;
                                }
                            }
                        }

                    } else {
                        cameraPanel.performClick();
                        onlineFrameAdapter.clearSelection();
                        downloadEffectAdapter.resetDownloads();

                    }
                } else {
                    // With beautyOn false, no selection is restored, only the list is refreshed.
                    downloadEffectAdapter.resetDownloads();
                    downloadedEffects.clear();
                    downloadedEffects.add("delete");

                    String onlineEffectPath = StoragePaths.getOnlineEffectDir();

                    File onlineFolder = new File(onlineEffectPath);
                    if (onlineFolder.exists() && onlineFolder.isDirectory()) {
                        File[] files = onlineFolder.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                downloadedEffects.add(files[i].getName());
                            }
                        }
                    }

                    if (downloadedEffects.size() < 20) {
                        int n = 20 - downloadedEffects.size();
                        for (int i = 0; i < n; i++) {
                            downloadedEffects.add("null");
                        }
                    }
                    downloadEffectAdapter.items = downloadedEffects;
                    downloadEffectAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }

        // Hide AD banner if remove-ads or prime subscription is active
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            // The banner is only hidden here, and nothing in this method shows it again.
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

    }
}
