package app.camera.preview2;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.CollageMaskView;
import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.List;

import app.camera.core.main.record.AudioEncoder;
import app.camera.core.main.record.MediaEncoder;
import app.camera.core.main.record.OverlayRenderer;
import app.camera.core.main.record.RecordingEncoders;
import app.camera.core.main.record.VideoEncoder;
import app.camera.preview.CameraController;
import app.ui.common.LineViewAnimator;
import app.ui.common.MediaNameUtils;
import app.ui.common.RoundViewAnimator;

/**
 * The camera screen's preview controller (the activity's cameraManager2). It makes the hardware
 * CameraController and the GLRender, puts the renderer on the GL view, takes the touches on the
 * preview (tap, pinch zoom, tilt-shift drag), focuses where the user taps, and starts and stops
 * video recording.
 */
public class CameraManager {

    /** Marker of the object that receives the preview's tap events (the screen's PreviewEventHolder). */
    public interface PreviewEventHandler {
    }

    /** Marker of the object told about preview state changes (the screen's PreviewStateHolder). */
    public interface PreviewStateListener {
    }

    /** Told of each new camera frame (RenderViewHolder). */
    public interface PreviewFrameListener {
    }

    /** Told when the preview size is known (PreviewHolder). */
    public interface FocusCallback {
    }

    /** Passes the hardware's continuous-focus moves to this controller. */
    public static class AutoFocusHolder implements CameraController.AutoFocusMoveListener {
        public final CameraManager controller;

        public AutoFocusHolder(CameraManager controller) {
            this.controller = controller;
        }
    }

    /** Tells the screen's focus indicator whether continuous focus is moving. */
    public static class FocusStateListener {
        public Runnable listener;
        public boolean moving;

        public void notifyFocusMoving(boolean moving) {
            this.moving = moving;
            if (listener != null) {
                listener.run();
            }
        }
    }

    public static boolean deferClicks;
    public static boolean sizeChanged;
    public static Camera.FaceDetectionListener faceDetectCallback;

    public CameraPreviewActivity activity;
    public GLRootView glSurfaceView;
    public CameraController cameraController;
    public GLRender render;
    public ScaleGestureDetector scaleDetector;
    public PreviewEventHandler eventHandler;
    public PreviewStateListener stateListener;
    public RoundViewAnimator roundAnimator;
    public LineViewAnimator lineAnimator;
    public Handler handler = new Handler(Looper.getMainLooper());
    public float downX;
    public float downY;
    public boolean touchPending;
    public float baseSpan;
    public float zoomRatio = 1.0f;
    public boolean zoomChanged;
    public boolean faceDetectEnabled;
    public boolean autoFocusMoving;
    public boolean focusLocked;
    public boolean featureSupported;
    public FocusStateListener focusStateListener = new FocusStateListener();
    public long pauseTime;
    public long totalPauseTime;
    public List<Camera.Size> previewSizes;
    public List<Camera.Size> pictureSizes;
    public int minZoomIndex;
    public int maxZoomIndex;
    public List<String> supportedIsoValues;
    public List<String> supportedScenes;
    public List<String> supportedWhiteBalances;
    public List<String> supportedColorEffects;
    public List<String> supportedFocusModes;
    public CollageMaskView collageMask;
    public ViewGroup overlayContainer;
    public PreviewHolder previewHolder;
    public PreviewTouchListener touchListener;
    public Object focusListener;
    public Object sceneListener;
    public Object stickerListener;
    public Object fhdListener;
    public Object recordListener;
    public int collageLayout;
    public int mode;
    private final Paint gridPaint = new Paint();

    public CameraManager(CameraPreviewActivity activity, GLRootView glRootView) {
        this.activity = activity;
        this.glSurfaceView = glRootView;
        cameraController = new CameraController(activity);
        render = new GLRender(activity, cameraController);
        cameraController.renderer = render;
        cameraController.frameListener = new RenderViewHolder(this);
        previewHolder = new PreviewHolder(this, activity);
        cameraController.focusCallback = previewHolder;
        glRootView.setRenderer(render);
        glRootView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        scaleDetector = new ScaleGestureDetector(activity, new PreviewScaleListener(this));
        touchListener = new PreviewTouchListener(this);
        glRootView.setOnTouchListener(touchListener);
        roundAnimator = new RoundViewAnimator(activity);
        lineAnimator = new LineViewAnimator(activity);
        roundAnimator.attach(activity.findViewById(R.id.tilt_round_view));
        lineAnimator.attach(activity.findViewById(R.id.tilt_line_view));
    }

    /** "4:3", "16:9", "1:1" ...: the size's ratio in lowest terms, long side first. */
    public static String ratioLabel(int width, int height) {
        int a = Math.max(width, height);
        int b = Math.min(width, height);
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return x == 0 ? "0:0" : (a / x) + ":" + (b / x);
    }

    /** Draws the grid chosen in preference_grid over the preview (the CanvasView layer). */
    public void draw(Canvas canvas) {
        String grid = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_grid", "preference_grid_none");
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(2);
        if (grid.equals("preference_grid_3x3")) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, gridPaint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, gridPaint);
            }
        } else if (grid.equals("preference_grid_square")) {
            float top = (h - w) / 2f;
            canvas.drawLine(0, top, w, top, gridPaint);
            canvas.drawLine(0, top + w, w, top + w, gridPaint);
        }
    }

    /**
     * Whether something else holds the device so that openCamera must not open it. The screen
     * holds no such lock: restartCamera guards its own re-entry and opens the camera itself.
     */
    public boolean isCameraLocked() {
        return false;
    }

    /** Reads what the newly opened camera supports for the pro-mode panels and the zoom. */
    public void resetCameraState() {
        focusLocked = false;
        autoFocusMoving = false;
        Camera camera = cameraController.camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        previewSizes = params.getSupportedPreviewSizes();
        pictureSizes = params.getSupportedPictureSizes();
        minZoomIndex = 0;
        maxZoomIndex = params.isZoomSupported() ? params.getMaxZoom() : 0;
        supportedScenes = params.getSupportedSceneModes();
        supportedWhiteBalances = params.getSupportedWhiteBalance();
        supportedColorEffects = params.getSupportedColorEffects();
        List<String> focusModes = params.getSupportedFocusModes();
        supportedFocusModes = focusModes == null ? null : cameraController.getFocusModeList(focusModes);
        String isoValues = params.get("iso-values");
        supportedIsoValues = isoValues == null ? null : new ArrayList<>(List.of(isoValues.split(",")));
        // HDR brackets the exposure, so it is offered where exposure compensation is.
        featureSupported = params.getMinExposureCompensation() < params.getMaxExposureCompensation();
        faceDetectEnabled = params.getMaxNumDetectedFaces() > 0;
        cameraController.setAutoFocusMoveListener(new AutoFocusHolder(this));
    }

    /** Starts the preview on the renderer's texture again after the camera was (re)opened. */
    public void restartPreview() {
        if (cameraController.previewTexture != null) {
            cameraController.startCamera();
        }
        cameraController.notifyPreviewSizeChanged();
    }

    /**
     * The front/rear switch, queued by switchCamera (CaptureResultRunnable): the renderer takes the
     * other facing and the camera is reopened on it.
     */
    public void startPreview() {
        render.useFrontCamera = !render.useFrontCamera;
        cameraController.restartCamera();
    }

    public void stopPreview() {
        cameraController.stopCamera();
    }

    /** The screen is leaving: the GL view pauses and the camera is given back. */
    public void pauseCamera() {
        glSurfaceView.onPause();
        if (cameraController.cameraOpen) {
            cameraController.stopCamera();
            cameraController.releaseCamera();
        }
    }

    /** The GL view resumes; its new surface opens the camera again (GLRender.onSurfaceCreated). */
    public void resumeCamera() {
        glSurfaceView.onResume();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        eventHandler = null;
        stateListener = null;
    }

    public void refresh() {
        cameraController.restartCamera();
    }

    public void onModeChanged() {
        cameraController.notifyPreviewSizeChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        onModeChanged();
    }

    public void setCollageLayout(int layout) {
        collageLayout = layout;
        if (collageMask != null) {
            collageMask.setCollageFlag(layout);
        }
    }

    /** Whether the open camera offers the given "flash_*" mode. */
    public boolean isFlashModeSupported(String flashMode) {
        Camera camera = cameraController.camera;
        if (camera == null) {
            return false;
        }
        List<String> modes = cameraController.getFlashModes(camera.getParameters().getSupportedFlashModes());
        return modes != null && modes.contains(flashMode);
    }

    /** Sets the "flash_*" mode when the camera offers it; says whether it did. */
    public boolean applyFlashMode(String flashMode) {
        if (!isFlashModeSupported(flashMode)) {
            return false;
        }
        cameraController.setFlashMode(flashMode);
        return true;
    }

    /**
     * Pinch zoom: position 1..100 of the camera's zoom range; zoomRatio keeps the resulting ratio
     * for the "x N" message.
     */
    public void setZoom(int position) {
        Camera camera = cameraController.camera;
        if (camera == null) {
            return;
        }
        int index = Math.round(camera.getParameters().getMaxZoom() * position / 100f);
        cameraController.setZoomIndex(index);
        zoomRatio = Math.round(getZoomRatio(index) * 10) / 10f;
    }

    /** The zoom ratio (1.0 = none) of a zoom index of the open camera. */
    public float getZoomRatio(int index) {
        Camera camera = cameraController.camera;
        if (camera == null) {
            return 1.0f;
        }
        List<Integer> ratios = camera.getParameters().getZoomRatios();
        if (ratios == null || ratios.isEmpty()) {
            return 1.0f;
        }
        return ratios.get(Math.max(0, Math.min(index, ratios.size() - 1))) / 100.0f;
    }

    public void setTiltShiftCircle(boolean enabled) {
        render.setTiltShiftCircle(enabled);
        // The circle shows on a touch in this mode; it goes when the mode does.
        if (!enabled) roundAnimator.roundView.setVisibility(View.INVISIBLE);
    }

    public void setTiltShiftLinear(boolean enabled) {
        render.setTiltShiftLinear(enabled);
        if (!enabled) lineAnimator.lineView.setVisibility(View.INVISIBLE);
    }

    /** Gives the camera back its own focus area after a tap focus. */
    public void releaseFocus() {
        cameraController.cancelAutoFocus();
        focusLocked = false;
    }

    /** Focuses and meters on the tapped point of the preview. */
    public void handleFocusTouch(MotionEvent event) {
        Camera camera = cameraController.camera;
        if (camera == null || glSurfaceView.getWidth() == 0 || glSurfaceView.getHeight() == 0) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // Camera areas run from -1000 to 1000 on both axes, in the sensor's orientation.
        float[] point = {event.getX(), event.getY()};
        toCameraArea(glSurfaceView.getWidth(), glSurfaceView.getHeight()).mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(area, 1000));
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
        camera.setParameters(params);
        if (cameraController.isAutoFocusSupported()) {
            cameraController.autoFocus((success, cam) -> focusLocked = false);
        }
    }

    /** Maps a point of the preview view to the camera's -1000..1000 area space. */
    private Matrix toCameraArea(int width, int height) {
        Camera.CameraInfo info = cameraController.cameraInfo;
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int orientation = front ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.setScale(front ? -1 : 1, 1);
        matrix.postRotate(orientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return inverse;
    }

    /**
     * Starts recording the rendered preview and the microphone into an MP4: into the app's temp
     * file on API 29+ (GLRender copies it to the gallery when it stops), else into the video folder.
     */
    public void startRecording() {
        try {
            String path;
            if (Build.VERSION.SDK_INT >= 29) {
                path = render.tempVideoPath;
            } else {
                path = activity.cameraManager.getFile(MediaNameUtils.newVideoName()).getAbsolutePath();
            }
            render.videoPath = path;
            RecordingEncoders session = new RecordingEncoders(path);
            MediaEncoder.Callback callback = new MediaEncoder.Callback() {
            };
            VideoEncoder videoEncoder = new VideoEncoder(session, callback, cameraController.previewHeight, cameraController.previewWidth);
            new AudioEncoder(session, callback);
            session.prepare();
            render.recordingSession = session;
            glSurfaceView.queueEvent(() -> {
                render.overlayRenderer = new OverlayRenderer(videoEncoder, () -> render.displayFilter.inputTexture);
                session.startRecording();
                // A recording under way may now be paused from the gallery button.
                activity.sendBroadcast(new Intent("enable_pause_record_video").setPackage(activity.getPackageName()));
            });
            pauseTime = 0;
            totalPauseTime = 0;
        } catch (Exception e) {
            render.recordingSession = null;
            activity.showMessageOnUiThread(activity.getString(R.string.error));
        }
    }

    public void stopRecording() {
        render.stopRecording();
        glSurfaceView.queueEvent(() -> {
            if (render.overlayRenderer != null) {
                render.overlayRenderer.release();
                render.overlayRenderer = null;
            }
        });
    }
}
