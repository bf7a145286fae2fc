/*
 * Drives a legacy android.hardware.Camera for a GL preview activity. It opens a camera by facing,
 * picks preview and picture sizes from saved preferences or from the screen shape, and starts the
 * preview into a SurfaceTexture. Preview frames arrive in onPreviewFrame, are copied into one of
 * two FrameBuffers and posted to the GLRender, while a FrameSwapLoop thread waiting on this
 * object's monitor flips the buffer index after each frame. Captures go through
 * takePictureWithProcessing, which either collects an exposure-bracketed burst for the burst
 * callback or runs the JPEG through mirroring, stickers, stamps and watermark before saving it.
 * The expected order is openCamera, startCamera, then stopCamera and releaseCamera, which
 * restartCamera runs in that sequence; most camera calls swallow their exceptions.
 */
package app.camera.preview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.camera.preview2.CameraManager;
import app.camera.preview2.CameraManager.AutoFocusHolder;
import app.camera.preview2.CameraManager.FocusCallback;
import app.camera.preview2.CameraManager.PreviewFrameListener;
import app.camera.preview2.PhotoRefreshTask;
import app.camera.preview2.PhotoSaveTask;
import app.camera.preview2.PreviewHolder;
import app.camera.preview2.PreviewSizeUpdater;
import app.camera.preview2.RedrawRunnable;
import app.camera.preview2.RenderViewHolder;
import app.ui.common.DisplayUtils;
import app.ui.common.TextFormatter;
import app.ui.common.TextureUtils;

import app.common.util.toast.ToastUtils;
import app.context.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Serves as both the SurfaceTexture frame listener, which only triggers GL redraws, and the
 * buffered preview callback, which feeds raw frames to the renderer. Most state sits in public
 * fields that the activity, the camera manager and the renderer read directly.
 */
public class CameraController implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    /**
     * Holds the burst's JPEG arrays in capture order, with index 0 being the first shot. The list
     * is cleared once it has been handed to pictureProcessor.
     */
    public final List<byte[]> burstBuffers = new ArrayList<>();
    /**
     * Receives the camera preview. startCamera passes it to setPreviewTexture, so it must be
     * assigned before that call.
     */
    public SurfaceTexture previewTexture;
    public PreviewFrameListener frameListener;
    /**
     * Set by computePreviewRotation to the sensor orientation minus the display rotation, kept
     * within 0 to 359 degrees.
     */
    public int previewRotation;
    /**
     * stopCamera sets this flag to end FrameSwapLoop, and startCamera clears it before starting a
     * new loop.
     */
    public boolean stopRequested;
    /**
     * The device angle rounded by the orientation listener to 0, 90, 180 or 270.
     * getPreviewRotation translates it.
     */
    public int deviceRotation;
    /**
     * Becomes true when onPreviewFrame fills a buffer and false again when FrameSwapLoop flips
     * bufferIndex. Both sides change it only while holding this object's monitor.
     */
    public boolean frameReady;
    /**
     * Selects which of the two frameBuffers receives the next preview frame. It is only ever 0 or
     * 1, and FrameSwapLoop flips it.
     */
    public int bufferIndex;
    public FrameBuffer[] frameBuffers;
    /**
     * The number of shots a burst needs before it is passed on; it is compared with
     * burstBuffers.size().
     */
    public int burstCount;
    /**
     * Gives one exposure compensation value per burst shot, indexed by the number of shots already
     * stored. Entry 0 is applied again once the burst completes.
     */
    public List<Integer> exposureSteps;
    public boolean burstEnabled;
    /**
     * The last level requested through setZoom, which may be fractional. currentZoom holds the
     * integer step that was last written to the camera.
     */
    public double zoomLevel = 0.0D;
    public int currentZoom = 0;
    public int zoomStep;
    public Camera.Parameters cameraParameters;
    public int cameraId = 0;
    /**
     * openCamera fills this for the open camera, and its orientation feeds both the preview and
     * the picture rotation calculations.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public int maxBurstFrames = 3;
    public double maxZoomRatio = 2.0D;
    /**
     * Guards restartCamera against running again while a restart is still in progress.
     */
    public boolean restarting = false;
    public Camera camera;
    public int previewWidth = 640;
    public GLRootView glView;
    public CameraPreviewActivity activity;
    public int previewHeight = 480;
    /**
     * Set near the end of a successful openCamera setup and cleared by releaseCamera.
     * restartCamera stops and releases the camera only while this is true.
     */
    public boolean cameraOpen = false;
    public Camera.Size previewSize;
    public FocusCallback focusCallback;
    public GLRender.BurstCallback pictureProcessor;
    public Thread cameraThread;
    /**
     * The single array registered with addCallbackBuffer. onPreviewFrame queues it again after
     * every frame because a buffered preview callback only delivers into queued buffers.
     */
    public byte[] callbackBuffer;
    public GLRender renderer;
    public GLRender.CaptureListener renderCallback;
    public String flashModeName;
    public PictureSize pictureSize;
    /**
     * The JPEG rotation computed by the orientation listener from the sensor orientation and the
     * device angle. It starts at 90 until the first orientation event arrives.
     */
    public int pictureRotation;
    /**
     * A static copy of the chosen picture size, written each time openCamera finishes selecting
     * sizes.
     */
    public static int pictureHeight;
    public static int pictureWidth;
    public boolean captureEffectDisabled;
    public double exposureRange;
    private OrientationEventListener orientationListener;

    /**
     * Both FrameBuffers are created here with no storage; openCamera sizes them once the preview
     * size is known. The GL view is taken from the activity once, at construction.
     */
    public CameraController(CameraPreviewActivity activity) {
        this.pictureRotation = 90;
        this.activity = activity;
        this.bufferIndex = 0;
        this.frameBuffers = new FrameBuffer[2];
        this.frameBuffers[0] = new FrameBuffer();
        this.frameBuffers[1] = new FrameBuffer();
        this.glView = activity.glRootView;
    }

    /**
     * Starts the preview. When the activity's camera manager has face detection enabled, it also
     * starts detection again on the camera of that manager's controller.
     */
    public void startPreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
            if (activity != null) {
                CameraManager manager = activity.cameraManager2;
                if (manager != null && manager.faceDetectEnabled) {
                    CameraController controller = manager.cameraController;
                    Objects.requireNonNull(controller);
                    try {
                        // startFaceDetection throws when detection is already running or
                        // unsupported. The exception is ignored so the preview still counts as
                        // started.
                        controller.camera.startFaceDetection();
                    } catch (RuntimeException ignored) {
                    }
                    CameraManager.faceDetectCallback = null;
                }
            }
        } catch (Exception | Error ignored) {
        }

    }

    public void startCamera() {
        synchronized (this) {
            // When TextFormatter.verifyText returns true for the app key, the method returns
            // without touching the camera or starting a loop.
            if (TextFormatter.verifyText(AppContextHolder.getAppKey())) {
                return;
            }
            if (camera != null) {
                try {
                    // The texture is attached before startPreview so the preview draws into it
                    // from the first frame. A failure here is ignored and the preview is started
                    // anyway.
                    camera.setPreviewTexture(previewTexture);
                } catch (Exception ignored) {
                }
                // Tells the focus callback holder the current preview size;
                // notifyPreviewSizeChanged posts the update to the UI thread.
                notifyPreviewSizeChanged();
                startPreview();
                // Both flags are reset before the new loop starts. A stopRequested value left true
                // by stopCamera would make the new FrameSwapLoop exit after its first pass.
                frameReady = false;
                stopRequested = false;
                try {
                    cameraThread = new Thread(new FrameSwapLoop());
                    cameraThread.start();
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        }
    }

    public void stopCamera() {
        synchronized (this) {
            try {
                if (camera != null) {
                    // Setting stopRequested and then calling notify wakes FrameSwapLoop out of
                    // wait, so it sees the flag and ends. The thread reference is dropped without
                    // a join.
                    stopRequested = true;
                    synchronized (this) {
                        notify();
                    }
                    cameraThread = null;
                    camera.stopPreview();
                }
            } catch (Exception | Error ignored) {
                // Even when stopPreview throws, the loop is still told to stop, so it does not
                // keep waiting on the monitor.
                stopRequested = true;
                synchronized (this) {
                    notify();
                }
                cameraThread = null;
            }
        }
    }

    /**
     * Returns true when an entry's width over height lies within 0.05 of targetRatio, checking
     * from the second entry on; a null list gives false. For example, 1920x1080 is 1.778, so a
     * target of 1.75 matches (difference 0.028) but 1.7 does not (difference 0.078).
     */
    public boolean hasSizeWithRatio(List<Camera.Size> sizes, double targetRatio) {
        if (sizes == null)
            return false;
        for (int idx = 1; idx < sizes.size(); ++idx) {
            Camera.Size size = sizes.get(idx);
            if (!(Math.abs((double) size.width / size.height - targetRatio) > 0.05D)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the current focus mode rather than the supported list. It returns true only when that
     * mode is "auto" or "macro", and false when there is no camera or the read fails.
     */
    public boolean isAutoFocusSupported() {
        boolean ret = false;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                String focusMode = parameters.getFocusMode();
                if (focusMode != null) {
                    ret = focusMode.equals("auto") || focusMode.equals("macro");
                }
            }
        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Takes a JPEG with the shutter sound following the "preference_shutter_sound" setting. Its
     * picture callback only restarts the preview, because the camera stops the preview after
     * takePicture.
     */
    public final void takePictureWithShutter() {
        Camera.ShutterCallback shutterCallback;
        boolean enableShutter = PreferenceManager
                .getDefaultSharedPreferences(CameraApplication.appContext)
                .getBoolean("preference_shutter_sound", false);
        if (enableShutter) {
            shutterCallback = new Camera.ShutterCallback() {
                public void onShutter() {
                }
            };
        } else {
            shutterCallback = null;
        }
        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                startPreview();
            }
        };
        if (camera != null) {
            camera.enableShutterSound(enableShutter);
        }
        try {
            if (camera != null) {
                camera.takePicture(shutterCallback, null, pictureCallback);
            }
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * The main capture path. It sets the shutter sound from preferences, then calls takePicture
     * with one of two JPEG callbacks depending on which activity effects are on. The callback
     * restarts the preview and continues on a fresh thread, either accumulating a burst or
     * building the final photo.
     */
    public final void takePictureWithProcessing() {
        Camera.ShutterCallback shutterCallback;
        boolean enableShutter = PreferenceManager
                .getDefaultSharedPreferences(CameraApplication.appContext)
                .getBoolean("preference_shutter_sound", false);
        if (enableShutter) {
            shutterCallback = new Camera.ShutterCallback() {
                public void onShutter() {
                }
            };
        } else {
            shutterCallback = null;
        }
        try {
            if (camera != null) {
                camera.enableShutterSound(enableShutter);
            }
        } catch (Exception ignored) {
        }

        Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
            @SuppressWarnings({"RedundantSuppression", "ConstantConditions"})
            public void onPictureTaken(final byte[] data, Camera camera) {
                // The preview is restarted before any processing, so the viewfinder resumes while
                // the JPEG is handled on the new thread and the camera callback returns at once.
                startPreview();
                (new Thread(new Runnable() {
                    public void run() {
                        // In burst mode each JPEG is appended. While fewer than burstCount are
                        // stored, the exposure for the next shot is taken from exposureSteps at
                        // the current count and another capture is scheduled. Example: with
                        // burstCount 3 and steps {0, -2, 2}, shot 1 sets -2, shot 2 sets 2, and
                        // shot 3 completes the burst.
                        if (burstEnabled) {
                            try {
                                burstBuffers.add(data);
                                if (burstBuffers.size() >= burstCount) {
                                    if (burstBuffers.size() > burstCount) {
                                        burstBuffers.size();
                                        int length = burstCount;
                                    }

                                    // Once the burst is complete, the exposure goes back to the
                                    // first step before the reordered list is handed to
                                    // pictureProcessor.
                                    if (exposureSteps != null && exposureSteps.size() > 0) {
                                        setExposureCompensation(exposureSteps.get(0));
                                    }

                                    // Reorder the burst: the first half after the base shot, then the base shot, then the rest
                                    int xHalf = burstBuffers.size() / 2;
                                    List<byte[]> bufferList = new ArrayList<>();

                                    for (int i = 0; i < xHalf; ++i) {
                                        bufferList.add(burstBuffers.get(i + 1));
                                    }

                                    if (burstBuffers.size() > 0) {
                                        bufferList.add(burstBuffers.get(0));
                                    }

                                    for (int i = 0; i < xHalf; ++i) {
                                        bufferList.add(burstBuffers.get(xHalf + 1));
                                    }

                                    pictureProcessor.onCapture(bufferList);
                                    // Clearing after the hand-off makes the next burst start from
                                    // an empty list rather than counting past burstCount.
                                    burstBuffers.clear();
                                } else {
                                    setExposureCompensation(exposureSteps.get(burstBuffers.size()));
                                    takePictureDelayed();
                                }

                            } catch (Exception ignored) {
                            }

                        } else if (renderCallback != null && data != null) {
                            GLRender.GLRenderCallback callback = (GLRender.GLRenderCallback) renderCallback;
                            Objects.requireNonNull(callback);
                            try {
                                try {
                                    // With location tags on, the photo is not processed here; a
                                    // RedrawRunnable is queued on the renderer instead. With tags
                                    // off, processing runs only when
                                    // CameraApplication.locationChecked is set or the activity's
                                    // isAutoFocus2 is false; otherwise a PhotoRefreshTask is
                                    // queued.
                                    boolean addLocation = PreferenceManager
                                            .getDefaultSharedPreferences(CameraApplication.appContext)
                                            .getBoolean("preference_location_tags", false);

                                    if (addLocation) {
                                        callback.render.queueRunnable(new RedrawRunnable(callback));
                                    } else if (CameraApplication.locationChecked
                                            || !callback.render.activity.isAutoFocus2) {
                                        if (callback.render.activity != null) {
                                            callback.render.activity.setGalleryBlink(true);
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(callback.render.activity);
                                            boolean mirror = prefs.getBoolean("preference_f_camera_mirror", true);
                                            // Beauty counts as on when a filter other than NONE is
                                            // chosen or beautyLevel is nonzero. It decides whether
                                            // a temporary copy of the JPEG is written.
                                            boolean beauty = callback.render.filterType != FilterType.NONE || callback.render.beautyLevel != 0;
                                            boolean hasStickers = callback.render.activity.hasStickers();
                                            String dateFormat = prefs.getString("preference_stamp_dateformat",
                                                    "preference_stamp_dateformat_none");
                                            String timeFormat = prefs.getString("preference_stamp_timeformat",
                                                    "preference_stamp_timeformat_none");
                                            // A stamp is drawn when either the date format or the
                                            // time format differs from its "none" value.
                                            boolean hasStamp = !dateFormat.equals("preference_stamp_dateformat_none")
                                                    || !timeFormat.equals("preference_stamp_timeformat_none");

                                            File tempFile = null;
                                            // The JPEG is written to a temporary file only when
                                            // mirroring, stickers or beauty apply. With only a
                                            // stamp or watermark, tempFile stays null and every
                                            // later step receives null. A write failure is
                                            // ignored.
                                            if (mirror || hasStickers || beauty) {
                                                try {
                                                    tempFile = File.createTempFile("scamera_exif", "");
                                                    FileOutputStream fos = new FileOutputStream(tempFile);
                                                    try {
                                                        fos.write(data);
                                                    } finally {
                                                        fos.flush();
                                                        fos.close();
                                                    }
                                                } catch (IOException ignored2) {
                                                }
                                            }

                                            Bitmap result = null;

                                            // Each step takes the original JPEG bytes, the bitmap
                                            // from the previous step (null before any step has
                                            // run) and the temp file, and returns the new bitmap.
                                            // The order is mirror, stickers, date stamp, then
                                            // watermark. Mirroring applies only to the front
                                            // camera with the mirror preference on, which defaults
                                            // to true.
                                            if (callback.render.useFrontCamera && mirror) {
                                                result = callback.render.mirrorBitmap(data, null, tempFile);

                                            }

                                            if (hasStickers) {
                                                result = callback.render.applyStickers(data, result, tempFile);
                                            }

                                            if (hasStamp) {
                                                result = callback.render.stampDate(data, result, tempFile,
                                                        new Date());
                                            }

                                            boolean hasWatermark = prefs.getBoolean("preference_photo_watermark", false);

                                            if (hasWatermark) {
                                                // addWatermark also receives hasStamp, so it knows
                                                // whether a date stamp was drawn before it.
                                                result = callback.render.addWatermark(data, result, tempFile, hasStamp);
                                            }

                                            // With no filter, beauty, vignette or tone, the photo
                                            // is saved on this thread and the temp file is
                                            // deleted. Otherwise a PhotoSaveTask runs on the GL
                                            // thread through queueEvent and receives tempFile
                                            // instead of it being deleted here.
                                            if (callback.render.filterType == FilterType.NONE
                                                    && callback.render.beautyLevel == 0
                                                    && !callback.render.activity.isVignetteOn()
                                                    && !(callback.render.toneLevel != 0)) {
                                                callback.render.savePhoto(data, result);
                                                if (tempFile != null) {
                                                    tempFile.delete();
                                                }
                                            } else {
                                                callback.render.activity.glRootView.queueEvent(new PhotoSaveTask(callback, data,
                                                        result, tempFile));
                                            }
                                        }
                                    } else {
                                        callback.render.queueRunnable(new PhotoRefreshTask(callback));
                                    }

                                } catch (Exception ignored) {
                                }

                            } catch (OutOfMemoryError ignored) {
                            }

                        }
                    }
                })).start();
            }
        };
        try {
            if (camera != null) {
                // The full processing callback is used only when no effect, tilt-shift,
                // tilt-line-shift, food mode or autofocus is active. Otherwise the callback
                // ignores the JPEG bytes, restarts the preview, queues a PhotoRefreshTask when
                // renderCallback is set and requests a GL render.
                if (!activity.effectOn && !activity.isTiltShiftOn() && !activity.isTiltLineShiftOn() && !activity.isAutoFocusing
                        && !activity.isFoodOn()) {
                    camera.takePicture(shutterCallback, null, jpegCallback);
                } else {
                    camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                        public void onPictureTaken(byte[] data, Camera camera) {
                            startPreview();
                            (new Thread(new Runnable() {
                                public void run() {
                                    if (renderCallback != null) {
                                        GLRender.GLRenderCallback callback = (GLRender.GLRenderCallback) renderCallback;
                                        callback.render.queueRunnable(new PhotoRefreshTask(callback));
                                    }

                                    if (glView != null) {
                                        glView.requestRender();
                                    }

                                }
                            })).start();
                        }
                    });
                }
            }
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Shows the shutter flash overlay on the UI thread, except during a burst or while
     * CameraApplication.isCameraBusy is set. It then posts takePictureWithProcessing 120 ms later
     * on the activity's decor view, so the capture runs on the main thread even when a burst
     * thread calls this. Without an activity, the capture runs at once on the calling thread.
     */
    public final void takePictureDelayed() {
        try {
            if (!burstEnabled && !CameraApplication.isCameraBusy && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            activity.showShutterFlash();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }

            if (activity != null) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        takePictureWithProcessing();
                    }
                }, 120L);
            } else {
                takePictureWithProcessing();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * focusCallback must be a PreviewHolder. The update is posted to that holder's controller
     * activity's UI thread, with the height passed before the width.
     */
    public void notifyPreviewSizeChanged() {
        if (focusCallback != null) {
            PreviewHolder holder = (PreviewHolder) focusCallback;
            holder.controller.activity.runOnUiThread(new PreviewSizeUpdater(holder, previewHeight, previewWidth));
        }
    }

    /**
     * Runs under the monitor, so it cannot overlap openCamera, releaseCamera or the synchronized
     * parameter setters. A RuntimeException from the camera is dropped, and in that case the
     * callback is not invoked.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /**
     * Runs under the same monitor as autoFocus. An exception from a camera that cannot cancel is
     * ignored.
     */
    public void cancelAutoFocus() {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /**
     * Returns null when the list is null or holds only one entry, because a single mode offers no
     * choice. Otherwise it prefers requestedMode, then fallbackMode, then the first entry.
     * Example: with modes [auto, on], requested "red-eye" and fallback "on", it selects "on".
     */
    public ModeSelection createModeSelection(List<String> modeList, String requestedMode, String fallbackMode) {
        if (modeList != null && modeList.size() > 1) {
            String modeToSelect;
            if (modeList.contains(requestedMode)) {
                modeToSelect = requestedMode;
            } else if (modeList.contains(fallbackMode)) {
                modeToSelect = fallbackMode;
            } else {
                modeToSelect = modeList.get(0);
            }

            return new ModeSelection(modeList, modeToSelect);
        } else {
            return null;
        }
    }

    /**
     * A width and height pair with value equality. Example hash: 1920x1080 gives 1920*31+1080 =
     * 60600, so equal sizes hash alike.
     */
    public static class PictureSize {
        public final int width;
        public final int height;

        public PictureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof PictureSize)) {
                return false;
            } else {
                PictureSize other = (PictureSize) obj;
                return this.width == other.width && this.height == other.height;
            }
        }

        public int hashCode() {
            return this.width * 31 + this.height;
        }
    }

    /**
     * A rectangle together with its weight; the constructor takes the weight first.
     */
    public static class FocusArea {
        public final Rect area;
        public final int weight;

        public FocusArea(int weight, Rect area) {
            this.weight = weight;
            this.area = area;
        }
    }

    /**
     * Pairs the candidate list with the entry that createModeSelection chose from it.
     */
    public static class ModeSelection {
        public final List<String> modes;
        public final String selectedMode;

        public ModeSelection(List<String> modes, String selectedMode) {
            this.modes = modes;
            this.selectedMode = selectedMode;
        }
    }

    /**
     * Translates the camera's flash names into "flash_" keys in the fixed order off, auto, on,
     * torch, red-eye. With at most one mode, the back camera gets an empty list and the front
     * camera gets "flash_off" plus "flash_frontscreen_on". In that case renderer must already be
     * set. Example: ["off"] on the front camera yields [flash_off, flash_frontscreen_on].
     */
    public final List<String> getFlashModes(List<String> supportedModes) {
        ArrayList<String> result = new ArrayList<>();
        if (supportedModes != null) {
            if (supportedModes.contains("off")) {
                result.add("flash_off");
            }

            if (supportedModes.contains("auto")) {
                result.add("flash_auto");
            }

            if (supportedModes.contains("on")) {
                result.add("flash_on");
            }

            if (supportedModes.contains("torch")) {
                result.add("flash_torch");
            }

            if (supportedModes.contains("red-eye")) {
                result.add("flash_red_eye");
            }
        }

        if (result.size() <= 1) {
            if (renderer.useFrontCamera) {
                result.clear();
                result.add("flash_off");
                result.add("flash_frontscreen_on");
            } else {
                result.clear();
            }
        }

        return result;
    }

    /**
     * Reverses getFlashModes for the camera-backed keys. "flash_frontscreen_on" and any unknown
     * key map to the camera's "off", so the screen flash option never turns on the hardware flash.
     */
    public final String toCameraFlashMode(String key) {
        switch (key) {
            case "flash_auto":
                return "auto";
            case "flash_torch":
                return "torch";
            case "flash_on":
                return "on";
            case "flash_red_eye":
                return "red-eye";
            case "flash_off":
            case "flash_frontscreen_on":
            default:
                return "off";
        }
    }

    /**
     * Returns "" for null or unknown modes. Through getFocusMode2, callers therefore see "" for an
     * unknown mode and " " when there is no camera.
     */
    public final String toFocusModeKey(String cameraFocusMode) {
        if (cameraFocusMode != null) {
            if (cameraFocusMode.equals("auto")) {
                return "focus_mode_auto";
            }

            if (cameraFocusMode.equals("infinity")) {
                return "focus_mode_infinity";
            }

            if (cameraFocusMode.equals("macro")) {
                return "focus_mode_macro";
            }

            if (cameraFocusMode.equals("fixed")) {
                return "focus_mode_fixed";
            }

            if (cameraFocusMode.equals("edof")) {
                return "focus_mode_edof";
            }

            if (cameraFocusMode.equals("continuous-picture")) {
                return "focus_mode_continuous_picture";
            }

            if (cameraFocusMode.equals("continuous-video")) {
                return "focus_mode_continuous_video";
            }
        }

        return "";
    }

    /**
     * "focus_mode_locked" is offered whenever "auto" is, because setFocusMode applies the locked
     * key as the camera's "auto" mode. The result order follows the checks here, not the camera's
     * list.
     */
    public final List<String> getFocusModeList(List<String> cameraFocusModes) {
        ArrayList<String> focusModeList = new ArrayList<>();
        if (cameraFocusModes != null) {
            if (cameraFocusModes.contains("auto")) {
                focusModeList.add("focus_mode_auto");
            }

            if (cameraFocusModes.contains("infinity")) {
                focusModeList.add("focus_mode_infinity");
            }

            if (cameraFocusModes.contains("macro")) {
                focusModeList.add("focus_mode_macro");
            }

            if (cameraFocusModes.contains("auto")) {
                focusModeList.add("focus_mode_locked");
            }

            if (cameraFocusModes.contains("fixed")) {
                focusModeList.add("focus_mode_fixed");
            }

            if (cameraFocusModes.contains("edof")) {
                focusModeList.add("focus_mode_edof");
            }

            if (cameraFocusModes.contains("continuous-picture")) {
                focusModeList.add("focus_mode_continuous_picture");
            }

            if (cameraFocusModes.contains("continuous-video")) {
                focusModeList.add("focus_mode_continuous_video");
            }
        }

        return focusModeList;
    }

    /**
     * Checks the current focus mode rather than the supported list. It returns false when there is
     * no camera or the parameters cannot be read.
     */
    public boolean isContinuousFocus() {
        boolean result = false;

        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                String mode = params.getFocusMode();
                if (mode != null) {
                    result = mode.equals("continuous-picture") || mode.equals("continuous-video");
                }
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    /**
     * Builds a snapshot from the camera parameters. It returns null when there is no camera or
     * when a RuntimeException is thrown while reading. As a side effect, CameraApplication.maxZoom
     * is updated whenever zoom is supported.
     */
    public CameraCapabilities getCapabilities() {
        CameraCapabilities capabilities;
        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                capabilities = new CameraCapabilities();
                capabilities.zoomSupported = params.isZoomSupported();
                if (capabilities.zoomSupported) {
                    CameraApplication.maxZoom = params.getMaxZoom();
                    capabilities.maxZoom = params.getMaxZoom();

                    try {
                        capabilities.zoomRatios = params.getZoomRatios();
                    } catch (NumberFormatException exception) {
                        // Unparsable zoom ratios disable zoom entirely, so callers never see
                        // zoomSupported with a null ratio list. CameraApplication.maxZoom
                        // keeps the value already stored.
                        capabilities.zoomSupported = false;
                        capabilities.zoomRatios = null;
                        capabilities.maxZoom = 0;
                    }
                }

                // Face detection counts as supported when the camera can detect at least one face.
                capabilities.faceDetectionSupported = params.getMaxNumDetectedFaces() > 0;
                capabilities.minExposureCompensation = params.getMinExposureCompensation();
                capabilities.maxExposureCompensation = params.getMaxExposureCompensation();
                Camera.Parameters exposureParams = camera.getParameters();
                // If the step cannot be read, one third of a stop is used instead.
                float exposureStep = 0.33333334F;

                try {
                    exposureStep = exposureParams.getExposureCompensationStep();
                } catch (Exception ignored) {
                }

                capabilities.exposureCompensationStep = exposureStep;
                // Exposure compensation counts as supported only when min and max are both nonzero
                // and differ. For example, -12..12 qualifies, while 0..0 and -12..0 do not.
                capabilities.exposureCompensationSupported = capabilities.minExposureCompensation != 0
                        && capabilities.maxExposureCompensation != 0
                        && capabilities.minExposureCompensation != capabilities.maxExposureCompensation;
                List<String> supportedFocusModes = params.getSupportedFocusModes();
                capabilities.flashModes = getFlashModes(params.getSupportedFlashModes());
                capabilities.focusModes = getFocusModeList(supportedFocusModes);
                params.getMaxNumFocusAreas();
                capabilities.autoExposureLockSupported = params.isAutoExposureLockSupported();
                capabilities.pictureSizes = params.getSupportedPictureSizes();
                capabilities.previewSizes = params.getSupportedPreviewSizes();
                return capabilities;
            }
        } catch (RuntimeException ignored) {
        }

        return null;
    }

    /**
     * Returns the first camera index with the requested facing. When none matches or the query
     * fails it returns 0, so asking for a missing front camera yields camera 0.
     */
    public int findCameraId(int facing) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();

            for (int i = 0; i < cameraCount; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    return i;
                }
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Valid only after openCamera has filled cameraInfo; before that it returns the field's
     * default.
     */
    public int getCameraOrientation() {
        return cameraInfo.orientation;
    }

    /**
     * Keeps the sizes within 0.05 of targetRatio and lets chooseBestSize pick among them. When
     * none match, the first listed size is used, so sizes must not be empty in that case.
     */
    public PictureSize findPictureSize(List<Camera.Size> sizes, double targetRatio) {
        ArrayList<Camera.Size> filtered = new ArrayList<>();

        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - targetRatio) < 0.05D) {
                filtered.add(size);
            }
        }

        Camera.Size best = chooseBestSize(filtered);
        if (best != null) {
            return new PictureSize(best.width, best.height);
        } else {
            return new PictureSize(sizes.get(0).width, sizes.get(0).height);
        }
    }

    /**
     * Turns deviceRotation the opposite way: 90 gives 270 and 270 gives 90, while 180 and 0 stay
     * the same. Any other value gives 0.
     */
    public int getPreviewRotation() {
        switch (deviceRotation) {
            case 90:
                return 270;
            case 180:
                return 180;
            case 270:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Returns " " when there is no camera or the read fails; otherwise it returns what
     * toFocusModeKey gives for the current mode.
     */
    public String getFocusMode2() {
        String mode = " ";

        try {
            if (camera != null) {

                Camera.Parameters params = camera.getParameters();
                String focusMode = params.getFocusMode();
                mode = toFocusModeKey(focusMode);
            }
        } catch (RuntimeException ignored) {
        }
        return mode;
    }

    /**
     * Aims for a height between the screen width and the tallest offered height. It returns null
     * only for an empty list; otherwise it returns at least the size closest to the screen width
     * found in the second pass.
     */
    public Camera.Size chooseBestSize(List<Camera.Size> sizes) {
        Camera.Size bestSize;
        if (sizes.size() == 0) {
            bestSize = null;
        } else {
            int minHeight = DisplayUtils.getScreenWidth();
            Camera.Size bestRatio;
            int bestRatioHeight;
            if (sizes.size() == 0) {
                bestRatio = null;
                bestRatioHeight = 0;
            } else {
                // The first pass finds the tallest height in the list, keeping the earlier entry
                // on ties.
                bestRatio = sizes.get(0);

                bestRatioHeight = bestRatio.height;

                for (int i = 1; i < sizes.size(); ++i) {
                    Camera.Size entry = sizes.get(i);
                    if (entry.height > bestRatioHeight) {
                        bestRatio = entry;
                        bestRatioHeight = entry.height;
                    }
                }
            }

            if (sizes.size() == 0) {
                bestSize = null;
            } else {
                int screenWidth = DisplayUtils.getScreenWidth();
                // The second pass starts from the first entry and moves to any later size whose
                // height is closer to the screen width without being below it. A first entry that
                // falls below the screen width still stands unless a later size beats it.
                bestSize = sizes.get(0);

                for (int i = 1; i < sizes.size(); ++i) {
                    Camera.Size entry = sizes.get(i);
                    if (Math.abs(entry.height - screenWidth) < Math.abs(bestSize.height - screenWidth)
                            && entry.height >= screenWidth) {
                        bestSize = entry;
                    }
                }
            }

            // Aim halfway between the tallest size and the one closest to the screen width
            int targetSize = (bestSize.height + bestRatioHeight) / 2;
            ArrayList<Camera.Size> matchingSizes = new ArrayList<>();

            Iterator<Camera.Size> iterator = sizes.iterator();

            Camera.Size size;
            while (iterator.hasNext()) {
                size = iterator.next();
                // Candidates must reach both the halfway target and the screen width. Example with
                // screen width 1080 and heights 3000, 2250 and 1080: the tallest is 3000, the
                // closest is 1080 and the target is 2040. Heights 3000 and 2250 qualify, and 2250
                // is nearest, so it wins.
                if (size.height >= targetSize && size.height >= minHeight) {
                    matchingSizes.add(size);
                }
            }

            // With two or more candidates, the one nearest the target wins, and ties keep the
            // earlier entry.
            if (matchingSizes.size() > 1) {
                size = matchingSizes.get(0);

                for (int i = 1; i < matchingSizes.size(); ++i) {
                    Camera.Size candidate = matchingSizes.get(i);
                    if (Math.abs(candidate.height - targetSize) < Math.abs(size.height - targetSize)) {
                        size = candidate;
                    }
                }

                // On one specific device model, a 3840x2160 winner is replaced by the first
                // candidate whose height is not 2160 and whose width is not 3840. If no such
                // candidate exists, the winner stays.
                if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && size.height == 2160
                        && size.width == 3840) {
                    for (int i = 0; i < matchingSizes.size(); ++i) {
                        Camera.Size candidate = matchingSizes.get(i);
                        if (candidate.height != 2160 && candidate.width != 3840) {
                            size = candidate;
                            break;
                        }
                    }
                }

                bestSize = size;
            } else {
                // With fewer than two candidates above the target, the search turns to sizes at or
                // below it that still reach the screen width. If none are found, bestSize keeps
                // the closest-to-screen size from the second pass.
                matchingSizes.clear();
                iterator = sizes.iterator();

                while (iterator.hasNext()) {
                    size = iterator.next();
                    if (size.height <= targetSize && size.height >= minHeight) {
                        matchingSizes.add(size);
                    }
                }

                if (matchingSizes.size() > 0) {
                    size = matchingSizes.get(0);

                    for (int i = 1; i < matchingSizes.size(); ++i) {
                        Camera.Size candidate = matchingSizes.get(i);
                        if (Math.abs(targetSize - candidate.height) < Math.abs(targetSize - size.height)) {
                            size = candidate;
                        }
                    }

                    bestSize = size;
                }
            }
        }

        return bestSize;
    }

    /**
     * A new texture frame only triggers a GL redraw. frameListener must be a RenderViewHolder
     * whose controller holds the GLSurfaceView.
     */
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            GLSurfaceView surfaceView = ((RenderViewHolder) frameListener).controller.glSurfaceView;
            if (surfaceView != null) {
                surfaceView.requestRender();
            }
        }

    }

    /**
     * Receives each buffered preview frame, optionally keeps a few for diagnostics, then copies it
     * into the active FrameBuffer. It posts that array to the renderer, queues the callback buffer
     * again and wakes FrameSwapLoop.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // While previewLogEnabled is set, up to 20 frames are kept as YuvImages together with
            // their size, and the running count is shown in captionText.
            if (CameraApplication.previewLogEnabled) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    Camera.Size size = params.getPreviewSize();
                    if (CameraApplication.previewFrames.size() < 20) {
                        CameraApplication.previewFrameWidth = size.width;
                        CameraApplication.previewFrameHeight = size.height;
                        YuvImage image = new YuvImage(data, 17, size.width, size.height, null);
                        CameraApplication.previewFrames.add(image);
                        if (activity != null) {
                            int count = CameraApplication.previewFrames.size();
                            if (activity.captionText != null) {
                                activity.captionText.setText(String.valueOf(count));
                                activity.captionText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

            }

            synchronized (this) {
                try {
                    // The copy happens under the monitor, so FrameSwapLoop cannot flip bufferIndex
                    // mid-copy. A frame longer than the buffer causes the method to return early.
                    if (frameBuffers[bufferIndex] != null && frameBuffers[bufferIndex].data != null) {
                        System.arraycopy(data, 0, frameBuffers[bufferIndex].data, 0, data.length);
                    }
                } catch (ArrayIndexOutOfBoundsException ignored) {
                    return;
                }

                // frameReady together with notify wakes FrameSwapLoop, which flips bufferIndex. As
                // long as the loop runs before the next frame arrives, that frame goes into the
                // other array, not the one just posted to the renderer.
                frameReady = true;
                if (renderer != null && frameBuffers[bufferIndex] != null) {
                    renderer.postCommand(0, frameBuffers[bufferIndex].data, camera);
                }

                // A buffered preview callback only delivers into queued buffers, so adding the
                // same array again keeps frames coming.
                if (callbackBuffer != null) {
                    camera.addCallbackBuffer(callbackBuffer);
                }
                notify();
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Among sizes within 0.05 of targetRatio, picks the one whose height is closest to the shorter
     * screen side. If none match the ratio, it takes the size with the nearest ratio; a null list
     * gives null. Example: on a 1080x2340 screen with target 16/9, 1920x1080 (height difference 0)
     * beats 1280x720 (difference 360).
     */
    public Camera.Size chooseClosestPreviewSize(List<Camera.Size> sizes, double targetRatio) {
        Camera.Size result = null;
        if (sizes == null) {
            result = null;
        } else {
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            int minDim = Math.min(screenSize.y, screenSize.x);
            // If the smaller side is not positive, the screen height is used instead.
            if (minDim <= 0) {
                minDim = screenSize.y;
            }

            double bestDiff = Double.MAX_VALUE;
            double bestRatioDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (!(Math.abs(ratio - targetRatio) > 0.05D) && Math.abs(size.height - minDim) < bestDiff) {
                    result = size;
                    bestDiff = Math.abs(size.height - minDim);
                }
            }

            if (result == null) {
                for (Camera.Size size : sizes) {
                    double ratioDiff = (double) size.width / size.height - targetRatio;
                    if (Math.abs(ratioDiff) < bestRatioDiff) {
                        result = size;
                        bestRatioDiff = Math.abs(ratioDiff);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Converts the display rotation index 0 to 3 into degrees and subtracts it from the sensor
     * orientation, wrapping into 0..359. Example: sensor 90 with display rotation 3 (270 degrees)
     * gives (90-270+360)%360 = 180.
     */
    public void computePreviewRotation(int camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camera, info);
        WindowManager wm = (WindowManager) CameraApplication.appContext.
                getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                rotation = 0;
        }
        previewRotation = (info.orientation - rotation + 360) % 360;
    }

    /**
     * Opens and configures the camera. It selects the camera, registers the buffered callback and
     * orientation tracking, chooses preview and picture sizes, sizes the frame buffers and applies
     * the parameters. All of this happens under the monitor so it cannot interleave with release
     * or the parameter setters.
     */
    public void openCamera(boolean useFrontCamera) {
        synchronized (this) {
            // Returns without opening when the camera helper reports the camera as locked, or when
            // TextureUtils.verifyAddress returns true for the app key.
            if (activity != null && activity.getCameraHelper().isCameraLocked()) {
                return;
            }
            if (TextureUtils.verifyAddress(AppContextHolder.getAppKey())) {
                return;
            }
            this.cameraId = findCameraId(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                // A camera that is already open is kept, and only its id and info are refreshed.
                // If Camera.open fails, nothing else is set up and cameraOpen stays unchanged.
                if (camera == null) {
                    this.camera = Camera.open(cameraId);
                }
            } catch (Exception | Error ignored) {
                return;
            }
            try {
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (RuntimeException ignored) {
            }
            if (camera != null) {
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK &&
                        getCameraOrientation() == 270) {
                    camera.setDisplayOrientation(0);
                    Context appContext = CameraApplication.appContext;
                } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT &&
                        getCameraOrientation() == 90) {
                    camera.setDisplayOrientation(0);
                    Context appContext = CameraApplication.appContext;
                }

                try {
                    // From here on, preview frames go to onPreviewFrame through the buffer queued
                    // later in this method.
                    camera.setPreviewCallbackWithBuffer(this);
                    computePreviewRotation(cameraId);
                    // The previous listener is disabled first, so only one listener updates
                    // pictureRotation and deviceRotation.
                    if (orientationListener != null) {
                        orientationListener.disable();
                    }
                    orientationListener = new OrientationEventListener(CameraApplication.appContext) {
                        public void onOrientationChanged(int orientation) {
                            CameraController controller = CameraController.this;
                            Objects.requireNonNull(controller);
                            if (orientation != ORIENTATION_UNKNOWN) {
                                // Adding 45 before the integer division rounds to the nearest
                                // quarter turn. For example, 100 gives 145/90*90 = 90, and 350
                                // gives 360, which the later %360 turns into 0.
                                int unrounded = orientation + 45;
                                int rounded = unrounded / 90 * 90;
                                int infoOrientation = controller.cameraInfo.orientation;
                                int newRotation;
                                // For the front camera the device angle is subtracted from the
                                // sensor orientation; otherwise it is added. Examples: a back
                                // sensor at 90 with the device at 90 gives 180, and a front sensor
                                // at 270 with the device at 90 gives 180.
                                if (controller.renderer != null) {
                                    if (controller.renderer.useFrontCamera) {
                                        newRotation = (infoOrientation - rounded + 360) % 360;
                                    } else {
                                        newRotation = (infoOrientation + rounded) % 360;
                                    }
                                } else {
                                    newRotation = (infoOrientation + rounded) % 360;
                                }

                                if (newRotation != controller.pictureRotation) {
                                    controller.pictureRotation = newRotation;
                                }

                                newRotation = rounded % 360;
                                if (newRotation != controller.deviceRotation) {
                                    controller.deviceRotation = newRotation;
                                }

                            }
                        }
                    };
                    orientationListener.enable();

                    cameraParameters = camera.getParameters();
                    List<Camera.Size> supportedPictureSize = cameraParameters.getSupportedPictureSizes();
                    List<Camera.Size> supportedVideoSize = cameraParameters.getSupportedVideoSizes();
                    List<Camera.Size> supportedPreviewSize = cameraParameters.getSupportedPreviewSizes();
                    CameraApplication.videoSizes = supportedVideoSize;
                    boolean isFirstGetPictureSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                            .getBoolean("first_get_picture_size", true);
                    int index;
                    // The 4K picture check and the 1440x1440 video check run only while
                    // "first_get_picture_size" is true. The flag is then cleared, so later
                    // launches rely on the stored results.
                    if (isFirstGetPictureSize) {
                        for (index = 0; index < supportedPictureSize.size(); ++index) {
                            if (supportedPictureSize.get(index).width == 3840 && supportedPictureSize.get(index).height == 2160) {
                                PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                                        .putBoolean("is_support_4k_record", true).apply();
                                break;
                            }
                        }
                        for (index = 0; index < supportedVideoSize.size(); ++index) {
                            if (supportedVideoSize.get(index).width == 1440 && supportedVideoSize.get(index).height == 1440) {
                                PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                                        .putBoolean("is_support_preview_square_1440", true).apply();
                                break;
                            }
                        }
                        PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                                .putBoolean("first_get_picture_size", false).apply();
                    }
                    if (cameraParameters.isVideoStabilizationSupported()) {
                        cameraParameters.setVideoStabilization(true);
                    }
                    String flat = cameraParameters.flatten();
                    // Optical stabilization is requested through a raw key whenever the flattened
                    // parameter string contains "ois" anywhere.
                    if (flat.contains("ois")) {
                        cameraParameters.set("image-stabilizer", "ois");
                    }
                    List<String> supportedFlashModeList = cameraParameters.getSupportedFlashModes();
                    // When the camera lists no flash modes, an "is_not_support_flash" broadcast is
                    // sent, limited to this package.
                    if (supportedFlashModeList == null || supportedFlashModeList.size() == 0) {
                        Intent intent = new Intent("is_not_support_flash");
                        CameraApplication.appContext
                                .sendBroadcast(intent.setPackage(CameraApplication.appContext.getPackageName()));
                    }
                    List<String> supportedAntibandingList = cameraParameters.getSupportedAntibanding();
                    if (supportedAntibandingList != null && supportedAntibandingList.size() > 0) {
                        String antiBanding = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                .getString("preference_antibanding", "Auto");

                        // The antibanding preference, which defaults to "Auto", is matched
                        // case-insensitively against the camera's values. If nothing matches, the
                        // camera keeps its default.
                        for (int i = 0; i < supportedAntibandingList.size(); i++) {
                            if (supportedAntibandingList.get(i).equalsIgnoreCase(antiBanding)) {
                                cameraParameters.setAntibanding(supportedAntibandingList.get(i));
                                break;
                            }
                        }
                    }

                    int winWidth;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    String resolutionKey;
                    // renderer must be set at this point. Each facing stores its own resolution
                    // under a separate key.
                    if (renderer.isFrontCamera()) {
                        resolutionKey = "front_camera_resolution";
                    } else {
                        resolutionKey = "rear_camera_resolution";
                    }

                    String savedResolution = prefs.getString(resolutionKey, " ");
                    // " " marks that no resolution has been stored yet. The ratio is screen height
                    // over width, which matches the landscape width over height of camera sizes;
                    // for example, 1080x2340 gives 2.167. Without a picture size near that ratio,
                    // the code falls back to 16:9 and then 4:3.
                    if (savedResolution.equals(" ")) {
                        winWidth = DisplayUtils.getScreenWidth();
                        int winHeight = DisplayUtils.getScreenHeight();
                        double ratio = (double) winHeight / winWidth;

                        if (hasSizeWithRatio(supportedPictureSize, ratio)) {

                            previewSize = chooseClosestPreviewSize(supportedPreviewSize, ratio);
                            pictureSize = findPictureSize(supportedPictureSize, ratio);

                        } else if (hasSizeWithRatio(supportedPictureSize, 1.7777777910232544D)) {

                            ratio = 1.7777777910232544D;
                            previewSize = chooseClosestPreviewSize(supportedPreviewSize, ratio);
                            pictureSize = findPictureSize(supportedPictureSize, ratio);

                        } else {

                            ratio = 1.3333333730697632D;
                            previewSize = chooseClosestPreviewSize(supportedPreviewSize, ratio);
                            pictureSize = findPictureSize(supportedPictureSize, ratio);
                        }

                        SharedPreferences.Editor editor = prefs.edit();
                        // The size is stored as "width height", the format that the else branch
                        // splits on the space.
                        editor.putString(resolutionKey, pictureSize.width + " " + pictureSize.height);
                        editor.apply();
                    } else {
                        String[] res = savedResolution.split(" ");
                        // The stored size is used as the picture size without checking it against
                        // the supported list, and its width over height guides the preview choice.
                        winWidth = Integer.valueOf(res[0]);
                        int winHeight = Integer.valueOf(res[1]);
                        double ratio = (double) winWidth / winHeight;

                        previewSize = chooseClosestPreviewSize(supportedPreviewSize, ratio);
                        pictureSize = new PictureSize(winWidth, winHeight);
                    }
                    int videoHeight;
                    int videoWidth;
                    // While capturing video, the preview size is chosen again from the ratio of
                    // the video size, replacing the earlier choice; pictureSize is left as chosen
                    // above.
                    if (CameraPreviewActivity.isCapturing()) {
                        String videoSize;
                        if (renderer.isFrontCamera()) {
                            // The default keys depend on totalMemory. At 1024 or less both cameras
                            // default to VGA. Above that, the front camera defaults to HD, and the
                            // rear defaults to HD up to 2048 and FHD beyond. An unknown stored key
                            // falls back to 640x480.
                            if (CameraApplication.totalMemory <= 1024L) {
                                videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                        .getString("front_camera_video_size", "video_size_vga");
                            } else {
                                videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                        .getString("front_camera_video_size", "video_size_hd");
                            }
                            if (videoSize == null) {
                                videoHeight = 480;
                                videoWidth = 640;
                            } else if (videoSize.equals("video_size_fhd")) {
                                videoHeight = 1080;
                                videoWidth = 1920;
                            } else if (videoSize.equals("video_size_1_1")) {
                                videoHeight = 1440;
                                videoWidth = 1440;
                            } else if (videoSize.equals("video_size_hd")) {
                                videoHeight = 720;
                                videoWidth = 1280;
                            } else if (videoSize.equals("video_size_vga")) {
                                videoHeight = 480;
                                videoWidth = 640;
                            } else {
                                videoHeight = 480;
                                videoWidth = 640;
                            }
                        } else {
                            if (CameraApplication.totalMemory <= 1024L) {
                                videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                        .getString("rear_camera_video_size", "video_size_vga");
                            } else if (CameraApplication.totalMemory > 1024L && CameraApplication.totalMemory <= 2048L) {
                                videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                        .getString("rear_camera_video_size", "video_size_hd");
                            } else {
                                videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext)
                                        .getString("rear_camera_video_size", "video_size_fhd");
                            }

                            if (videoSize == null) {
                                videoHeight = 480;
                                videoWidth = 640;
                            } else if (videoSize.equals("video_size_uhd")) {
                                videoHeight = 2160;
                                videoWidth = 3840;
                            } else if (videoSize.equals("video_size_fhd")) {
                                videoHeight = 1080;
                                videoWidth = 1920;
                            } else if (videoSize.equals("video_size_1_1")) {
                                videoHeight = 1440;
                                videoWidth = 1440;
                            } else if (videoSize.equals("video_size_hd")) {
                                videoHeight = 720;
                                videoWidth = 1280;
                            } else if (videoSize.equals("video_size_vga")) {
                                videoHeight = 480;
                                videoWidth = 640;
                            } else {
                                videoHeight = 480;
                                videoWidth = 640;
                            }
                        }

                        // The ratio is computed in float, so 1920/1080 becomes 1.7777778 before
                        // widening to double.
                        double videoRatio = (float) videoWidth / videoHeight;
                        previewSize = chooseClosestPreviewSize(supportedPreviewSize, videoRatio);
                    }

                    // previewSize must be non-null here. chooseClosestPreviewSize returns null
                    // only when given a null list.
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                    CameraController.pictureHeight = pictureSize.height;
                    CameraController.pictureWidth = pictureSize.width;

                    cameraParameters.setPreviewSize(previewWidth, previewHeight);
                    cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // The buffer holds one frame in the preview format. For example, a 640x480
                    // preview at 12 bits per pixel needs 640*480*12/8 = 460800 bytes.
                    int bufferSize = previewHeight * previewWidth
                            * ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat())
                            / 8;
                    if (callbackBuffer == null || callbackBuffer.length != bufferSize) {
                        callbackBuffer = new byte[bufferSize];
                    }

                    // Both frame buffers get the same size as the callback buffer, so the copy in
                    // onPreviewFrame fits whole frames. Each call replaces their arrays.
                    frameBuffers[0].allocate(bufferSize);
                    frameBuffers[1].allocate(bufferSize);
                    camera.addCallbackBuffer(callbackBuffer);

                    try {
                        // A rejected parameter set is ignored, so the camera keeps its earlier
                        // settings while cameraOpen still becomes true.
                        camera.setParameters(cameraParameters);
                    } catch (RuntimeException ignored) {
                    }

                    cameraOpen = true;

                    if (activity != null) {
                        CameraManager manager = activity.getCameraHelper();

                        // The manager resets its state before restarting the preview, and only
                        // then is the HDR state broadcast to this package.
                        manager.resetCameraState();
                        manager.restartPreview();
                        activity.sendBroadcast(new Intent("update_hdr_state").setPackage(activity.getPackageName()));
                    }

                } catch (RuntimeException | OutOfMemoryError ignored) {
                }
            }
        }
    }

    /**
     * Clears the zoom state, and detaches the preview callback before release so no frame arrives
     * for a released camera. The camera manager is released as well. cameraOpen ends up false even
     * when a step throws.
     */
    public void releaseCamera() {
        try {
            synchronized (CameraController.this) {
                currentZoom = 0;
                zoomLevel = 0.0D;
                // When the activity reports isExposureStateOne, its record timer is cancelled
                // before the camera goes away.
                if (activity.isExposureStateOne()) {
                    activity.cancelRecordTimer();
                }

                if (camera != null) {
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }

                CameraManager cameraManager2 = activity.cameraManager2;
                if (cameraManager2 != null) {
                    cameraManager2.release();
                }

                cameraOpen = false;
            }
        } catch (Exception | Error ignored) {
            cameraOpen = false;
        }

    }

    /**
     * Only the integer part of level is written, and only when it differs from currentZoom by at
     * least one step and does not exceed getMaxZoom. Example: with currentZoom 2, a level of 3.7
     * writes 3. A level of 0 or less resets the stored state to 0 while giving the camera a zoom
     * of 1.
     */
    public void setZoom(double level) {
        synchronized (CameraController.this) {
            try {
                if (camera == null) {
                    return;
                }

                Camera.Parameters params = camera.getParameters();
                if (params.isZoomSupported()) {
                    if (level <= 0.0D) {
                        params.setZoom(1);
                        zoomLevel = 0.0D;
                        currentZoom = 0;
                        zoomStep = 0;
                    } else {
                        zoomLevel = level;
                        int nextLevel = (int) level;
                        if (Math.abs(nextLevel - currentZoom) >= 1 && nextLevel <= params.getMaxZoom()) {
                            currentZoom = nextLevel;
                            zoomStep = nextLevel;
                            params.setZoom(nextLevel);
                        } else {
                            // When no new step is written, zoomLevel is set to getMaxZoom.
                            zoomLevel = params.getMaxZoom();
                        }

                    }

                    camera.setParameters(params);
                }
            } catch (Exception | Error ignored) {
            }

        }
    }

    /**
     * Reads the front-camera flag before releasing, then opens and starts the same facing again.
     * Zoom state is reset even when no camera was open.
     */
    public void restartCamera() {
        if (!restarting) {
            restarting = true;
            currentZoom = 0;
            zoomLevel = 0.0D;
            boolean frontCamera = renderer.useFrontCamera;
            if (cameraOpen) {
                stopCamera();
                releaseCamera();
            }

            openCamera(frontCamera);
            startCamera();
            restarting = false;
        }
    }

    /**
     * listener must be an AutoFocusHolder. Only changes in the moving state are stored on its
     * manager and forwarded to focusStateListener. A null listener removes the camera callback.
     */
    public void setAutoFocusMoveListener(AutoFocusMoveListener listener) {
        try {
            if (listener != null) {
                if (camera != null) {
                    camera.setAutoFocusMoveCallback(
                            new Camera.AutoFocusMoveCallback() {
                                public void onAutoFocusMoving(boolean start, Camera camera) {
                                    AutoFocusHolder handler = (AutoFocusHolder) listener;
                                    CameraManager controller = handler.controller;
                                    if (start != controller.autoFocusMoving) {
                                        controller.autoFocusMoving = start;
                                        if (controller.focusStateListener != null) {
                                            controller.focusStateListener.notifyFocusMoving(start);
                                        }
                                    }
                                }
                            });
                }
            } else if (camera != null) {
                camera.setAutoFocusMoveCallback(null);
            }
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Writes only when the value differs from the current one, and returns true only when it
     * wrote. Any failure is caught and reported as false. The burst path calls this between shots.
     */
    public boolean setExposureCompensation(int value) {
        boolean updated = false;

        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                if (value != params.getExposureCompensation()) {
                    params.setExposureCompensation(value);
                    camera.setParameters(params);
                    updated = true;
                }
            }
        } catch (Exception | Error ignored) {
        }

        return updated;
    }

    /**
     * The key is translated by toCameraFlashMode before being set. A failure shows an error toast
     * instead of propagating.
     */
    public void setFlashMode(String flash) {
        synchronized (CameraController.this) {
            try {
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(toCameraFlashMode(flash));
                    camera.setParameters(params);
                }
            } catch (Exception | Error ignored) {
                try {
                    if (activity != null) {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), 0).show();
                    }
                } catch (Exception ignored2) {
                }
            }

        }
    }

    /** Sets the camera's "iso" parameter; "auto" is a value the camera lists too. */
    public void setIso(String iso) {
        // The key is set as given, with no check against a supported list. Failures are not caught
        // by changeParameters and reach the caller.
        changeParameters(params -> params.set("iso", iso));
    }

    public void setWhiteBalance(String whiteBalance) {
        changeParameters(params -> params.setWhiteBalance(whiteBalance));
    }

    public void setSceneMode(String sceneMode) {
        changeParameters(params -> params.setSceneMode(sceneMode));
    }

    public void setColorEffect(String colorEffect) {
        changeParameters(params -> params.setColorEffect(colorEffect));
    }

    /** Reads the open camera's parameters, applies the change and writes them back; without a camera nothing happens. */
    private void changeParameters(Consumer<Camera.Parameters> change) {
        // Unlike the setters above it, this method catches nothing. An exception from
        // getParameters, from the change or from setParameters reaches the caller.
        synchronized (CameraController.this) {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                change.accept(params);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Both the locked and the auto key set the camera's "auto" mode. An unknown key leaves the
     * focus mode unchanged, but the parameters are still written back.
     */
    public void setFocusMode(String key) {
        try {
            synchronized (CameraController.this) {
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    switch (key) {
                        case "focus_mode_locked":
                        case "focus_mode_auto":
                            params.setFocusMode("auto");
                            break;
                        case "focus_mode_infinity":
                            params.setFocusMode("infinity");
                            break;
                        case "focus_mode_macro":
                            params.setFocusMode("macro");
                            break;
                        case "focus_mode_fixed":
                            params.setFocusMode("fixed");
                            break;
                        case "focus_mode_edof":
                            params.setFocusMode("edof");
                            break;
                        case "focus_mode_continuous_picture":
                            params.setFocusMode("continuous-picture");
                            break;
                        case "focus_mode_continuous_video":
                            params.setFocusMode("continuous-video");
                            break;
                    }

                    camera.setParameters(params);
                }

            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Writes index with no bound check, and any failure is ignored. Unlike setZoom, it leaves
     * zoomLevel and currentZoom untouched.
     */
    public void setZoomIndex(int index) {
        synchronized (CameraController.this) {
            try {
                if (camera == null) {
                    return;
                }

                Camera.Parameters params = camera.getParameters();
                if (params.isZoomSupported()) {
                    params.setZoom(index);
                    camera.setParameters(params);
                }
            } catch (Exception | Error ignored) {
            }

        }
    }

    public interface PreviewListener {
    }

    // Flips the active frame buffer each time a new preview frame is ready, until stopped
    public class FrameSwapLoop implements Runnable {
        /**
         * The constructor is private, so only code inside this class, such as startCamera, creates
         * the loop.
         */
        private FrameSwapLoop() {
        }

        /**
         * Each wake-up checks both flags again, so a spurious wake-up just waits again, and an
         * interrupt falls through to the flag checks. A wake-up caused by a stop with no frame
         * pending leaves bufferIndex as it was and ends the loop.
         */
        public void run() {
            do {
                synchronized (CameraController.this) {
                    try {
                        while (!frameReady && !stopRequested) {
                            CameraController.this.wait();
                        }
                    } catch (InterruptedException ignored) {
                    }

                    if (frameReady) {
                        bufferIndex = 1 - bufferIndex;
                        frameReady = false;
                    }
                }
            } while (!stopRequested);
        }
    }

    public static class CameraCapabilities {
        /**
         * Filled by getCapabilities. Whenever zoomSupported is false, maxZoom is 0 and zoomRatios
         * is null.
         */
        public boolean zoomSupported;
        public int maxZoom;
        public List<Integer> zoomRatios;
        public boolean faceDetectionSupported;
        public int minExposureCompensation;
        public int maxExposureCompensation;
        public float exposureCompensationStep;
        public boolean exposureCompensationSupported;
        public List<String> flashModes;
        public List<String> focusModes;
        public boolean autoExposureLockSupported;
        public List<Camera.Size> pictureSizes;
        public List<Camera.Size> previewSizes;
    }

    public interface AutoFocusMoveListener {
    }

    /** The camera's exposure-compensation range in steps. */
    public static class ExposureRange {
        public final int minValue;
        public final int maxValue;

        public ExposureRange(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    /** The open camera's exposure-compensation range, or null without a camera. */
    public ExposureRange getExposureRange() {
        // Neither synchronized nor guarded, so an exception from getParameters reaches the caller.
        if (camera == null) {
            return null;
        }
        Camera.Parameters params = camera.getParameters();
        return new ExposureRange(params.getMinExposureCompensation(), params.getMaxExposureCompensation());
    }

    /** Hides the shutter flash that a collage frame's capture showed. */
    public void onCaptureEffectEnd() {
        // INVISIBLE hides the overlay but keeps its layout space.
        if (activity != null && activity.flashOverlay != null) {
            activity.flashOverlay.setVisibility(View.INVISIBLE);
        }
    }

    /** One preview frame's NV21 bytes; allocate sizes it for the preview. */
    public static class FrameBuffer {
        public byte[] data;

        /**
         * Each call replaces the array, so earlier frame data is dropped. openCamera calls this
         * with the callback buffer's size.
         */
        public void allocate(int size) {
            data = new byte[size];
        }
    }
}
