/*
 * Renders the camera preview through a chain of OpenGL filters and turns captures into saved
 * photos. Each onDrawFrame drains pendingCommands, latches the newest camera frame and runs
 * filterChain. renderProgram then draws face-aware effects into framebuffer, which is drawn to the
 * surface before postedRunnables run. The setters for beauty, tone, filters, tilt-shift, vignette
 * and white balance keep groupNames index-aligned with filterGroup. Captures arrive as JPEG bytes,
 * as bracketed frames for HDR, or as a framebuffer read-back. Each path can mirror, stamp and
 * watermark, writes outputFile, and on API 29 and above copies a private temp file into
 * MediaStore.
 */
package com.camera.function.main.glessential;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.renderscript.RSRuntimeException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.hdr.HDRProcessor;
import com.camera.function.main.hdr.HDRProcessorException;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.s.camera.v2.R;

import app.ui.common.DisplayUtils;
import app.camera.core.main.common.ImageSaveTask;
import app.ui.common.MediaNameUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;
import app.camera.preview.CameraController;
import app.camera.preview.SaveCallback;
import app.camera.core.main.display.output.DisplayFilter;
import app.camera.core.main.face.FrameProcessor;
import app.camera.core.main.face.detect.FrameRenderer;
import app.camera.core.main.face.effect.program.base.EffectTask;
import app.camera.core.main.face.effect.program.impl.DefaultEffectTask;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import app.camera.vision.OrientationTracker;
import app.camera.core.main.face.pool.objects.ObjectPool;
import app.camera.core.main.filter.balance.WhiteBalanceFilter;
import app.camera.core.main.filter.base.BaseFilter;
import app.camera.core.main.filter.base.CameraInput;
import app.camera.core.main.filter.base.FilterGroup;
import app.camera.core.main.filter.base.Framebuffer;
import app.camera.core.main.filter.base.OutputRenderer;
import app.camera.core.main.filter.base.TextureInput;
import app.camera.core.main.filter.beauty.BeautyLevel1Filter;
import app.camera.core.main.filter.beauty.BeautyLevel2Filter;
import app.camera.core.main.filter.beauty.BeautyLevel3Filter;
import app.camera.core.main.filter.beauty.BeautyLevel4Filter;
import app.camera.core.main.filter.beauty.BeautyLevel5Filter;
import app.camera.core.main.filter.beauty.ToneFilter;
import app.camera.core.main.filter.effect.adjust.VignetteFilter;
import app.camera.core.main.filter.names.FilterNames;
import app.camera.core.main.filter.path.PathFilter;
import app.camera.core.main.filter.tilt.TiltShiftCircleFilter;
import app.camera.core.main.filter.tilt.TiltShiftLinearFilter;
import app.camera.core.main.preview.helper.Preview2Helper;
import app.camera.core.main.record.MediaEncoder;
import app.camera.core.main.record.OverlayRenderer;
import app.camera.core.main.record.RecordingEncoders;
import app.camera.core.main.sticker.EffectItem;
import app.camera.preview.callbacks.GraphicsHelper;
import app.context.AppContextHolder;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;
import common.util.AppConfig;
import app.media.core.tools.FilterFactory;
import app.image.library.util.DensityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the GLSurfaceView renderer: onSurfaceCreated opens the camera onto a SurfaceTexture,
 * onSurfaceChanged sizes everything, and onDrawFrame draws. Of the two MediaRecorder listener
 * methods, only onError does anything, resetting and releasing the recorder.
 */
public class GLRender implements GLSurfaceView.Renderer, FrameProcessor.Callback, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * Full-screen quad in clip space, as four x,y pairs in the corner order top-left, bottom-left,
     * top-right, bottom-right. adjustImageScaling passes these through unchanged in CENTER_CROP
     * mode and divides them by the fit ratios otherwise.
     */
    public static final float[] VERTEX_COORDS = {-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F};
    /**
     * Static, so every instance shares it; on API 29 and above each save path sets it to the
     * gallery location the photo is expected at once it is copied out of the temp file.
     */
    public static String lastSavedPath = null;
    public DisplayFilter displayFilter;
    /**
     * Direct, native-order texture coordinates for renderProgram.draw; adjustImageScaling rewrites
     * all eight floats whenever rotation, mirroring, view size or frame size change.
     */
    public final FloatBuffer textureBuffer;
    /**
     * Direct, native-order quad positions, first filled from VERTEX_COORDS and then rewritten by
     * adjustImageScaling together with textureBuffer.
     */
    public final FloatBuffer vertexBuffer;

    /**
     * Set by setRotation. adjustImageScaling uses rotation, mirrorX and mirrorY to pick texture
     * coordinates, and processPreviewFrame passes rotation and mirrorY to the face detector.
     */
    public Rotation rotation;
    /**
     * Initialised from the default-camera preference. onSurfaceCreated reads it to choose the
     * camera to open, and the capture paths read it to decide on mirroring.
     */
    public boolean useFrontCamera;
    public boolean mirrorX;

    public boolean mirrorY;

    public CameraController cameraManager;

    /**
     * Target for readFrameBitmap, sized to the view by createSnapshotBitmap, so it must be created
     * after onSurfaceChanged. If it is null or larger than the read frame, the copy throws and
     * readFrameBitmap returns a 2 by 2 placeholder instead.
     */
    public Bitmap snapshotBitmap;

    /**
     * Camera preview height in pixels, copied from previewSize by processPreviewFrame. Both frame
     * dimensions start at 1 so the divisions in adjustImageScaling stay finite before the first
     * preview frame arrives.
     */
    public int frameHeight;

    public CameraPreviewActivity activity;

    public Context context;

    /**
     * View size of the GL surface, set in onSurfaceChanged to the same values as surfaceWidth and
     * surfaceHeight. It sizes the framebuffer read-backs, renderProgram and the crop math.
     */
    public int viewWidth;

    public int viewHeight;
    /**
     * Surface size handed to outputRenderer on every frame; onSurfaceChanged sets it equal to
     * viewWidth and viewHeight.
     */
    public int surfaceWidth;

    public int surfaceHeight;

    /**
     * Face-effect program drawn last in each frame. It is replaced only through setRenderProgram,
     * which type 2 commands reach on the GL thread.
     */
    public EffectTask renderProgram;

    public final MediaEncoder.Callback frameListener;

    /**
     * Created once by initFaceTracker as a FrameRenderer. Every cast to FrameRenderer in this
     * class relies on that, and each access happens under lock.
     */
    public FrameProcessor frameProcessor;

    public File outputFile;

    /**
     * Commands filled by postCommand and drained at the start of onDrawFrame and of processPhoto.
     */
    public final Queue<RenderCommand> pendingCommands;

    /**
     * Commands from queueRunnable, drained at the end of onDrawFrame after the frame has been
     * drawn to the surface.
     */
    public final Queue<RenderCommand> postedRunnables;

    /**
     * Preview size of the Camera that processPreviewFrame last saw; it is re-read only when a
     * different Camera object arrives.
     */
    public Point previewSize;
    public int frameWidth;

    /**
     * Size the preview frame covers when scaled to fill the view at its own aspect ratio, computed
     * by adjustImageScaling and passed to fillLandmarks. The constructor already calls
     * adjustImageScaling, so the -1 start values do not survive construction.
     */
    public int drawWidth;

    public int drawHeight;
    /**
     * Root pipeline drawn each frame: cameraInput, then filterGroup with the user-toggled filters,
     * then secondaryChain.
     */
    public FilterGroup filterChain;
    /**
     * Tail of filterChain: an OutputRenderer followed by displayFilter, whose inputTexture
     * renderProgram draws from.
     */
    public FilterGroup secondaryChain;

    public CameraInput cameraInput;

    /**
     * Receives a copy of the camera transform matrix when drawing the camera texture fails in
     * onDrawFrame.
     */
    public TextureInput textureInput;

    /**
     * Holds the video and audio encoders. stopRecording stops each one and nulls it; a null
     * session there means there is no recording to save.
     */
    public RecordingEncoders recordingSession;

    /**
     * Output path that stopRecording reports below API 29 and deletes when the recording fails.
     */
    public String videoPath;

    /**
     * Offscreen target that renderProgram draws into. It is rebuilt at surface size on every
     * onSurfaceChanged and read back by captureFrame and readFrameBitmap.
     */
    public Framebuffer framebuffer;

    /**
     * Vertical flip, scale 1 by -1, used by flipBitmap.
     */
    public Matrix flipMatrix;

    public OverlayRenderer overlayRenderer;

    public Camera camera;

    /**
     * Merges the bracketed frames in the burst callback; it is built on the activity when there is
     * one, otherwise on the application.
     */
    public HDRProcessor hdrProcessor;

    /**
     * CENTER_CROP makes adjustImageScaling crop the texture coordinates; any other value shrinks
     * the quad instead.
     */
    public GPUImage.ScaleType scaleType;

    /**
     * Keys stored in groupNames, one for each optional filter slot in filterGroup.
     */
    public String beautyGroupKey;

    public String filterGroupKey;

    public String vignetteGroupKey;

    /**
     * Shared by the circular and linear tilt-shift setters, so enabling one replaces the other in
     * the same slot.
     */
    public String tiltShiftGroupKey;

    public String toneGroupKey;

    public String whiteBalanceGroupKey;

    /**
     * Names each filterGroup slot by index. Slot 0 is the "none" base filter from the constructor,
     * and later slots carry the group keys. Every setter adds or removes a name and a filter
     * together, so indexOf on a key gives that filter's position. Removing a slot shifts the later
     * ones in both lists alike.
     */
    public List<String> groupNames;

    /**
     * Gallery path that stopRecording reports to saveCallback on API 29 and above, where the file
     * only appears after the delayed MediaStore copy.
     */
    public String delayedVideoPath;

    /**
     * Private files-directory targets used on API 29 and above: each recording or photo is written
     * here first and then copied into MediaStore. The paths are fixed, so each capture reuses the
     * same file.
     */
    public String tempVideoPath;

    public String tempPhotoPath;

    public FilterGroup filterGroup;

    public OutputRenderer outputRenderer;

    /**
     * Beauty level 0 to 5 from setBeautyLevel; processPhoto rebuilds the matching filter for still
     * captures.
     */
    public int beautyLevel;

    /**
     * Tone level 0 to 5 from setToneLevel; processPhoto maps it to its own intensity table.
     */
    public int toneLevel;

    /**
     * Five faces of 106 points each, preallocated in the constructor and filled in place by
     * fillLandmarks on each frame; hasFaces holds the count it returns.
     */
    public PointF[][] faceLandmarks;

    public int hasFaces;

    /**
     * Never assigned in this class. processPreviewFrame reads its orientation whenever face
     * detection is enabled, so it must be set from outside before then.
     */
    public OrientationTracker orientationSensor;

    public String filterSource;

    /**
     * Single instance that setWhiteBalance reuses each time white balance is turned on.
     */
    public WhiteBalanceFilter whiteBalanceFilter;

    /**
     * Created lazily by setTiltShiftCircle and reused; its center and radius are reset on every
     * enable.
     */
    public TiltShiftCircleFilter tiltShiftFilter;

    /**
     * Linear tilt-shift filter, created lazily by setTiltShiftLinear and reused.
     */
    public TiltShiftLinearFilter vignetteFilter;

    /**
     * Copied into the VignetteFilter that processPhoto builds when the activity reports vignette
     * on.
     */
    public float vignetteStrength;

    /**
     * Each tilt-shift enable sets both centers to 0.5, matching the value it writes into the
     * filter.
     */
    public float centerX;

    public float centerY;

    public float vignetteRadius;

    public float blurRadius;

    /**
     * Guards frameProcessor and the detector state it holds, shared by initFaceTracker,
     * setModeLevel, processPreviewFrame and the landmark read in onDrawFrame.
     */
    public final Object lock;

    /**
     * Receives the saved video path from stopRecording, or null when nothing was saved.
     */
    public MediaNameUtils.PathCallback saveCallback;

    /**
     * Last filter chosen by setFilterType or setFilterWithPath. processPhoto rebuilds the filter
     * from it, using filterSource when FilterNames.isPathFilter says so.
     */
    public FilterType filterType;

    /**
     * Scratch rectangle reused by stampDate for text measurement.
     */
    public final Rect textBounds;

    public Random random;

    /**
     * Seven watermark drawables; addWatermark picks one uniformly at random for each photo with
     * nextInt(7).
     */
    public int[] watermarkIds;

    /**
     * Recycles RenderCommand objects. postCommand and queueRunnable acquire them, and runQueue
     * clears them and pushes them back; 20 is the size passed to ObjectPool.
     */
    public ObjectPool<RenderCommand> commandPool;

    /**
     * Empty marker type for the controller's render callback.
     */
    public interface CaptureListener {
    }

    /**
     * Receives a burst of JPEG frames for HDR merging; the constructor installs the
     * implementation.
     */
    public interface BurstCallback {
        void onCapture(List<byte[]> images);
    }

    /** The hardware controller's capture listener: hands each still to this renderer. */
    public static class GLRenderCallback implements CaptureListener {
        public final GLRender render;

        public GLRenderCallback(GLRender render) {
            this.render = render;
        }
    }

    /** Copies the finished temp video into the gallery folder as DCIM/folder/title (API 29+). */
    public static class GLRenderMainLaunch implements Runnable {
        public final GLRender render;
        public final String title;
        public final String folder;

        public GLRenderMainLaunch(GLRender render, String title, String folder) {
            this.render = render;
            this.title = title;
            this.folder = folder;
        }

        @Override
        public void run() {
            // The temp video is deleted only when the copy reports success, so a failed copy
            // leaves it in place.
            if (AppVariant.copyToMediaStore(CameraApplication.instance, render.tempVideoPath, title, folder)) {
                render.deleteFile(render.tempVideoPath);
            }
        }
    }

    /**
     * Decodes one JPEG on its own thread for decodeBitmaps. An OutOfMemoryError is swallowed and
     * leaves bitmap null, which decodeBitmaps treats as a failed decode.
     */
    public static class DecodeThread extends Thread {
        public Bitmap bitmap;
        public final BitmapFactory.Options options;
        public final byte[] data;

        public DecodeThread(BitmapFactory.Options options, byte[] data) {
            this.options = options;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length, this.options);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Vertical placement choices for the stamp box; stampDate always uses ALIGNMENT_BOTTOM.
     */
    public enum Alignment {
        ALIGNMENT_TOP,
        ALIGNMENT_CENTRE,
        ALIGNMENT_BOTTOM
    }

    /**
     * Pooled unit of work for runQueue, where type selects the action. Type 0 feeds the payload
     * bytes and the extra Camera to processPreviewFrame, 2 installs the payload as the EffectTask,
     * and 5 and 6 run the payload as a Runnable. Any other value makes runQueue throw.
     */
    public static class RenderCommand {
        public int type;
        public Object payload;
        public Object extra;
    }

    /**
     * Builds the filter graph before any GL context exists; the filters are only initialised
     * later, when onSurfaceCreated calls filterChain.init. It also installs the render callback
     * and the HDR burst callback on the controller, and allocates the quad buffers and the
     * landmark arrays.
     */
    public GLRender(Context context, CameraController cameraManager) {
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.frameWidth = 1;
        this.frameHeight = 1;
        this.drawWidth = -1;
        this.drawHeight = -1;
        this.scaleType = GPUImage.ScaleType.CENTER_CROP;
        this.camera = null;
        this.lock = new Object();
        this.hasFaces = 0;
        this.beautyLevel = 0;
        this.toneLevel = 0;
        this.textBounds = new Rect();
        this.vignetteFilter = null;
        this.tiltShiftFilter = null;
        this.vignetteStrength = 0.6F;
        // Overrides createObject so the pool can make new commands when it runs out.
        this.commandPool = new ObjectPool<RenderCommand>(20) {
            protected RenderCommand createObject() {
                return new RenderCommand();
            }
        };
        this.filterType = FilterType.NONE;
        this.filterSource = "";
        this.beautyGroupKey = "group_beauty";
        this.filterGroupKey = "group_filter";
        this.vignetteGroupKey = "group_vignette ";
        this.tiltShiftGroupKey = "group_tilt_shift";
        this.toneGroupKey = "group_tone";
        this.whiteBalanceGroupKey = "group_white_balance";
        this.groupNames = new ArrayList<>();
        this.delayedVideoPath = null;
        // Both temp paths are fixed names in the app's private files directory, so each new
        // capture overwrites the last one.
        this.tempVideoPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.mp4";
        this.tempPhotoPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";
        this.frameListener = new MediaEncoder.Callback() {
        };
        this.random = new Random();
        this.watermarkIds = new int[]{R.drawable.watermark_1, R.drawable.watermark_2, R.drawable.watermark_3, R.drawable.watermark_4, R.drawable.watermark_5, R.drawable.watermark_6, R.drawable.watermark_7};
        this.context = context;
        this.cameraManager = cameraManager;
        // The context must be a CameraPreviewActivity or null. Any other type throws
        // ClassCastException here, while null leaves activity null, which the capture paths check
        // for.
        this.activity = (CameraPreviewActivity) context;
        this.filterChain = new FilterGroup();
        this.secondaryChain = new FilterGroup();
        this.cameraInput = new CameraInput(context);
        this.textureInput = new TextureInput(context);
        // Order matters: the camera input feeds filterGroup, whose output feeds secondaryChain, in
        // the order added below.
        this.filterChain.addFilter(this.cameraInput);
        new LinkedList<>();
        new LinkedList<>();
        new Preview2Helper(true);
        float[] mvpMatrix = new float[16];
        if (context != null) {
            GraphicsHelper.readAssetText(context, "filter/vsh/base/pass_through.glsl");
            GraphicsHelper.readAssetText(context, "filter/fsh/base/pass_through.glsl");
        }

        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        this.filterGroup = new FilterGroup();
        // Slot 0 of filterGroup holds a pass-through filter paired with the "none" name added
        // next. No setter removes it, so the optional slots start at index 1.
        this.filterGroup.addFilter(FilterFactory.getGLFilter(FilterType.NONE));

        this.groupNames.add("none");
        this.whiteBalanceFilter = new WhiteBalanceFilter(context);
        // secondaryChain gets its own OutputRenderer. The separate outputRenderer created below is
        // the one onDrawFrame uses to draw to the surface.
        this.secondaryChain.addFilter(new OutputRenderer(CameraApplication.instance));
        this.displayFilter = new DisplayFilter(CameraApplication.instance);
        this.secondaryChain.addFilter(this.displayFilter);
        this.filterChain.addFilter(this.filterGroup);
        this.filterChain.addFilter(this.secondaryChain);
        if (this.activity != null) {
            this.hdrProcessor = new HDRProcessor(this.activity);
        } else {
            this.hdrProcessor = new HDRProcessor(CameraApplication.instance);
        }

        this.flipMatrix = new Matrix();
        this.flipMatrix.postScale(1.0F, -1.0F);
        this.outputRenderer = new OutputRenderer(context);
        // Hooks this renderer into the controller; the HDR burst path below runs whenever the
        // controller hands over a list of JPEG frames.
        cameraManager.renderCallback = new GLRenderCallback(this);
        cameraManager.pictureProcessor = new BurstCallback() {
            @Override
            public void onCapture(List<byte[]> images) {
                // Sets the saving flag at the start. The failure paths and the end of a successful
                // save clear it again and hide the loading views.
                try {
                    if (activity != null) {
                        activity.setSavingState(true);
                    }

                    SharedPreferences sharedPreferences = activity != null ? PreferenceManager.getDefaultSharedPreferences(activity) : PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                    // Front-camera mirroring preference, on by default; when it is set, the first
                    // frame's bytes are also written to a temp file.
                    boolean mirrorFront = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
                    File exifTempFile = null;
                    // Below API 24, fixOrientation can only read EXIF from a file path, so the
                    // first frame is copied to a temp file here. On failure the UI is reset, but
                    // processing continues with exifTempFile null or partly written.
                    if (mirrorFront) {
                        try {
                            exifTempFile = File.createTempFile("scamera_exif", "");
                            FileOutputStream exifWriter = new FileOutputStream(exifTempFile);
                            try {
                                if (images.size() > 0) {
                                    exifWriter.write(images.get(0));
                                }
                            } finally {
                                exifWriter.flush();
                                exifWriter.close();
                            }
                        } catch (IOException e) {
                            if (activity != null) {
                                activity.setSavingState(false);
                                activity.hideLoadingViews();
                            }
                        }
                    }

                    // Index of the middle frame, the only one decoded as mutable: three frames
                    // give (3 - 1) / 2 = 1, two give 0, one gives 0.
                    int medianIndex = (images.size() - 1) / 2;
                    List<Bitmap> bitmaps = GLRender.decodeBitmaps(GLRender.this, images, medianIndex);

                    // Null means a decode failed or the wait was interrupted; decodeBitmaps has
                    // already recycled whatever it decoded.
                    if (bitmaps == null) {
                        if (activity != null) {
                            activity.setSavingState(false);
                            activity.hideLoadingViews();
                        }
                        return;
                    }

                    try {
                        // Merges the frames with Reinhard tone mapping; the save block below reads
                        // the result from index 0 of bitmaps.
                        GLRender.this.hdrProcessor.processHDR(bitmaps, true,
                                null, true, null, 0.5F, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
                    } catch (HDRProcessorException e) {
                        // Error code 1 empties bitmaps, so the save block is skipped. Any other
                        // code, like an RSRuntimeException, only resets the UI, and the save block
                        // then runs on whatever bitmaps still holds.
                        int code = e.getCode();
                        if (code == 1) {
                            bitmaps.clear();
                            if (activity != null) {
                                activity.setSavingState(false);
                                activity.hideLoadingViews();
                            }
                        } else {
                            if (activity != null) {
                                activity.setSavingState(false);
                                activity.hideLoadingViews();
                            }
                        }
                    } catch (RSRuntimeException e) {
                        if (activity != null) {
                            activity.setSavingState(false);
                            activity.hideLoadingViews();
                        }
                    }

                    if (bitmaps.size() > 0) {
                        Bitmap resultBitmap = bitmaps.get(0);

                        int sdkInt;
                        try {
                            // Without an activity the burst is not saved.
                            if (activity == null) {
                                return;
                            }

                            sdkInt = Build.VERSION.SDK_INT;
                            // API 29 and above write to the private temp file and copy it into
                            // MediaStore after saving; older versions write straight to the
                            // controller's photo file.
                            if (sdkInt >= 29) {
                                outputFile = new File(tempPhotoPath);
                            } else {
                                outputFile = activity.cameraManager.getFile(MediaNameUtils.newPhotoName());
                            }
                        } catch (IOException e) {
                            if (activity != null) {
                                activity.setSavingState(false);
                                activity.hideLoadingViews();
                            }
                            return;
                        } catch (Exception e) {
                            if (activity != null) {
                                activity.setSavingState(false);
                                activity.hideLoadingViews();
                            }
                            return;
                        }

                        // Runs when the JPEG write finishes. On success it opens the review
                        // screen, or, without an activity, broadcasts the path to this app's
                        // package.
                        SaveCallback onSavedCallback = new SaveCallback() {
                            @Override
                            public void onComplete(Exception exception) {
                                if (exception == null) {
                                    if (activity != null) {
                                        activity.openPictureReview(outputFile.getAbsolutePath());
                                    } else {
                                        Intent reviewIntent = new Intent("show_review_picture");
                                        reviewIntent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                                        reviewIntent.setPackage(CameraApplication.instance.getPackageName());

                                        CameraApplication.instance.sendBroadcast(reviewIntent);
                                    }
                                }
                            }
                        };

                        // Applies the first frame's EXIF rotation to the merged bitmap, read from
                        // the bytes on API 24 and above and from exifTempFile below that.
                        Bitmap bitmap = GLRender.this.fixOrientation(resultBitmap, images.get(0), exifTempFile);

                        String dateFormat = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                        String timeFormat = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                        boolean stampEnabled = !(dateFormat.equals("preference_stamp_dateformat_none")
                                && timeFormat.equals("preference_stamp_timeformat_none"));

                        // Mirroring, stamping and watermarking run in that order, so the stamp and
                        // watermark are never mirrored. This path mirrors front-camera shots when
                        // the preference is on; captureFrame mirrors them when it is off.
                        if (GLRender.this.useFrontCamera && mirrorFront)
                            bitmap = GLRender.this.mirrorBitmap(null, bitmap, exifTempFile);
                        if (stampEnabled)
                            bitmap = GLRender.this.stampDate(null, bitmap, exifTempFile, new Date());
                        if (sharedPreferences.getBoolean("preference_photo_watermark", false))
                            bitmap = GLRender.this.addWatermark(null, bitmap, exifTempFile, stampEnabled);

                        GraphicsHelper.saveBitmapJpeg(bitmap, outputFile.getAbsolutePath(), onSavedCallback);
                        if (exifTempFile != null) {
                            exifTempFile.delete();
                        }

                        GLRender.this.scanMediaFile(GLRender.this.outputFile);

                        // Scales to a 100-pixel-wide thumbnail and keeps the aspect: a 4000 by
                        // 3000 result gives ratio 0.025 and a 100 by 75 thumbnail.
                        float thumbnailRatio = 100.0F / (float) bitmap.getWidth();
                        Matrix thumbnailMatrix = new Matrix();
                        thumbnailMatrix.postScale(thumbnailRatio, thumbnailRatio);
                        Bitmap thumbnailBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), thumbnailMatrix, true);

                        GLRender.this.notifyPhotoSaved(GLRender.this.outputFile.getAbsolutePath(), thumbnailBitmap);
                        // On API 29 and above the temp JPEG is copied into MediaStore under a new
                        // photo name. It goes to the activity's save location or, without an
                        // activity, to DCIM/Camera or the app's own DCIM folder, depending on
                        // AppConfig.useCameraFolder.
                        if (sdkInt >= 29) {
                            String fileName;
                            if (activity != null) {
                                try {
                                    fileName = MediaNameUtils.newPhotoName();
                                    String folderName = activity.cameraManager.getSaveLocation();
                                    lastSavedPath = activity.cameraManager.getFile(MediaNameUtils.newPhotoName()).getAbsolutePath();
                                    AppVariant.copyToMediaStore(activity, tempPhotoPath, fileName, folderName);
                                } catch (Exception e) {
                                }
                            } else if (AppConfig.useCameraFolder()) {
                                fileName = MediaNameUtils.newPhotoName();
                                lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                                AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "Camera");
                            } else {
                                fileName = MediaNameUtils.newPhotoName();
                                lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2" + File.separator + fileName;
                                AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "s camera 2");
                            }
                        }

                        if (GLRender.this.activity != null) {
                            activity.setSavingState(false);
                            activity.hideLoadingViews();
                        }
                    }

                } catch (OutOfMemoryError e) {
                    // Running out of memory while decoding or merging large frames ends the burst
                    // here, with the UI reset.
                    if (GLRender.this.activity != null) {
                        activity.setSavingState(false);
                        activity.hideLoadingViews();
                    }
                } catch (Exception e) {
                    if (GLRender.this.activity != null) {
                        activity.setSavingState(false);
                        activity.hideLoadingViews();
                    }
                }
            }
        };
        this.useFrontCamera = !PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("preference_default_camera", "default_rear_camera").equals("default_rear_camera");
        this.renderProgram = new DefaultEffectTask();
        this.pendingCommands = new LinkedList<>();
        this.postedRunnables = new LinkedList<>();
        this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(VERTEX_COORDS).position(0);
        this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Rotation rotation = Rotation.NORMAL;
        this.mirrorX = false;
        this.mirrorY = false;
        this.rotation = rotation;

        adjustImageScaling();
        this.faceLandmarks = (PointF[][]) Array.newInstance(PointF.class, 5, 106);

        for (int i = 0; i < 5; ++i) {
            PointF[] landmark = this.faceLandmarks[i];
            for (int j = 0; j < landmark.length; ++j) {
                landmark[j] = new PointF(0.0F, 0.0F);
            }
        }

    }

    /**
     * Decodes every frame in parallel, one DecodeThread each, joins them all, and returns the
     * bitmaps in input order. The medianIndex frame gets the mutable options and the rest the
     * immutable ones. If the join is interrupted or any decode yields null, every decoded bitmap
     * is recycled and null is returned. An empty input list returns an empty list.
     */
    public static List<Bitmap> decodeBitmaps(GLRender render, List<byte[]> images, int medianIndex) {
        Objects.requireNonNull(render);
        BitmapFactory.Options rgbOptions = new BitmapFactory.Options();
        rgbOptions.inMutable = true;
        BitmapFactory.Options grayOptions = new BitmapFactory.Options();
        grayOptions.inMutable = false;

        DecodeThread[] decodeThreads = new DecodeThread[images.size()];

        int succeeded;
        for (succeeded = 0; succeeded < images.size(); ++succeeded) {
            decodeThreads[succeeded] = new DecodeThread(succeeded == medianIndex ? rgbOptions : grayOptions, images.get(succeeded));
        }

        // The threads start only after all are built, so the frames decode concurrently before the
        // joins below.
        for (succeeded = 0; succeeded < images.size(); ++succeeded) {
            decodeThreads[succeeded].start();
        }

        boolean awaitSucceeded = true;

        try {
            for (int i = 0; i < images.size(); ++i) {
                decodeThreads[i].join();
            }
        } catch (InterruptedException ex) {
            awaitSucceeded = false;
        }

        List<Bitmap> resultList = new ArrayList<Bitmap>();

        // Stops at the first null: awaitSucceeded turns false, the loop ends after adding it, and
        // the cleanup below runs.
        for (int i = 0; i < images.size() && awaitSucceeded; ++i) {
            Bitmap decoded = decodeThreads[i].bitmap;
            if (decoded == null) {
                awaitSucceeded = false;
            }

            resultList.add(decoded);
        }

        if (!awaitSucceeded) {
            for (int i = 0; i < images.size(); ++i) {
                if (decodeThreads[i].bitmap != null && !decodeThreads[i].bitmap.isRecycled()) {
                    decodeThreads[i].bitmap.recycle();
                    decodeThreads[i].bitmap = null;
                }
            }

            resultList.clear();
            resultList = null;
        }

        return resultList;
    }

    /**
     * Adds, updates or removes the tone slot in filterGroup. Level 0 removes it. Levels 1 to 5 set
     * intensity 0.2, 0.3, 0.4, 0.5 or 0.6 on a new ToneFilter and either replace the existing slot
     * or append one. For example, level 3 with no tone slot appends a ToneFilter of intensity 0.4,
     * with the tone key at the same index.
     */
    public void setToneLevel(int level) {
        ToneFilter filterToneFilter = new ToneFilter(context);
        this.toneLevel = level;
        if (level == 0) {
            int toneIndex = this.groupNames.indexOf(this.toneGroupKey);
            if (toneIndex != -1) {
                // The name and the filter are removed at the same index, so the later slots stay
                // aligned.
                this.groupNames.remove(toneIndex);
                this.filterGroup.removeFilter(toneIndex);
            }
        } else {

            int toneIndex = this.groupNames.indexOf(this.toneGroupKey);
            if (toneIndex != -1) {
                switch (level) {
                    case 1:
                        filterToneFilter.intensity = 0.2F;
                        this.filterGroup.replaceFilter(filterToneFilter, toneIndex);
                        break;
                    case 2:
                        filterToneFilter.intensity = 0.3F;
                        this.filterGroup.replaceFilter(filterToneFilter, toneIndex);
                        break;
                    case 3:
                        filterToneFilter.intensity = 0.4F;
                        this.filterGroup.replaceFilter(filterToneFilter, toneIndex);
                        break;
                    case 4:
                        filterToneFilter.intensity = 0.5F;
                        this.filterGroup.replaceFilter(filterToneFilter, toneIndex);
                        break;
                    case 5:
                        filterToneFilter.intensity = 0.6F;
                        this.filterGroup.replaceFilter(filterToneFilter, toneIndex);
                }
            } else {
                this.groupNames.add(this.toneGroupKey);
                switch (level) {
                    case 1:
                        filterToneFilter.intensity = 0.2F;
                        this.filterGroup.addFilter(filterToneFilter);
                        break;
                    case 2:
                        filterToneFilter.intensity = 0.3F;
                        this.filterGroup.addFilter(filterToneFilter);
                        break;
                    case 3:
                        filterToneFilter.intensity = 0.4F;
                        this.filterGroup.addFilter(filterToneFilter);
                        break;
                    case 4:
                        filterToneFilter.intensity = 0.5F;
                        this.filterGroup.addFilter(filterToneFilter);
                        break;
                    case 5:
                        filterToneFilter.intensity = 0.6F;
                        this.filterGroup.addFilter(filterToneFilter);
                }
            }
        }

    }

    /**
     * Swaps the face-effect program. It makes GL calls, so it must run on the GL thread, which is
     * why it is reached through a type 2 command. The old program is released and destroyed before
     * the new one is initialised, made current and sized to the view.
     */
    public void setRenderProgram(EffectTask newProgram) {
        EffectTask oldProgram = this.renderProgram;
        this.renderProgram = newProgram;
        if (oldProgram != null) {
            oldProgram.release();
            oldProgram.destroy();
        }

        this.renderProgram.init();
        GLES20.glUseProgram(this.renderProgram.programId);
        this.renderProgram.onSizeChanged(this.viewWidth, this.viewHeight);
        this.renderProgram.listener = new EffectTask.Listener() {
        };
    }

    /**
     * Maps degrees to a Rotation, where any value other than 90, 180 or 270 means NORMAL, stores
     * the two mirror flags and recomputes the buffers. As onSurfaceCreated calls it, the rear
     * camera ends with mirrorX true and mirrorY false, and the front camera with mirrorX false and
     * mirrorY true.
     */
    public void setRotation(int rotationInDegrees, boolean changedFlip, boolean facingFront) {
        Rotation nextRotation;
        switch (rotationInDegrees) {
            case 90:
                nextRotation = Rotation.ROTATION_90;
                break;
            case 180:
                nextRotation = Rotation.ROTATION_180;
                break;
            case 270:
                nextRotation = Rotation.ROTATION_270;
                break;
            default:
                nextRotation = Rotation.NORMAL;
        }

        this.mirrorX = facingFront;
        this.mirrorY = changedFlip;
        this.rotation = nextRotation;

        adjustImageScaling();
    }

    /**
     * Draws the date, the time or both, separated by a space, right-aligned at the bottom-right
     * corner. With a null image it decodes imageData and applies the EXIF rotation first; if
     * decoding fails it shows a toast and returns null. It draws onto the bitmap in place, so the
     * bitmap must be mutable.
     */
    public final Bitmap stampDate(byte[] imageData, Bitmap image, File exifTempFile, Date currentDate) {
        SharedPreferences dateTimeOptions = activity != null ? PreferenceManager.getDefaultSharedPreferences(activity) : PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        Bitmap finalBitmap;
        if (image == null) {
            finalBitmap = this.decodeBitmap(imageData, true);
            if (finalBitmap == null && this.activity != null) {
                try {
                    ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_stamp), 0).show();
                } catch (Exception e) {
                }
            }

            if (finalBitmap != null) {
                finalBitmap = this.fixOrientation(finalBitmap, imageData, exifTempFile);
            }
        } else {
            finalBitmap = image;
        }

        if (finalBitmap != null) {
            String stampDate = dateTimeOptions.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
            String stampTime = dateTimeOptions.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
            int textXOffset = finalBitmap.getWidth();
            int textYOffset = finalBitmap.getHeight();
            Canvas mCanvas = new Canvas(finalBitmap);
            Paint mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(-1426063361);
            // Sizes the text from the shorter side divided by 288. A 3000 by 4000 photo gives
            // scale 10.42, text size 125 and an 83-pixel inset, so the text's right end and
            // baseline sit at 2917, 3917.
            float scale = (textXOffset < textYOffset ? textXOffset : textYOffset) / 288.0F;
            mTextPaint.setTextSize((int) (12 * scale + 0.5F));
            int height_offset = (int) (scale * 8.0F + 0.5F);
            int rightXOffset = textXOffset - height_offset;
            textYOffset -= height_offset;
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            String dateString = "";
            // Known keys use fixed dd/MM/yyyy, MM/dd/yyyy or yyyy/MM/dd patterns in the default
            // locale; any other key falls back to the locale's default date format.
            if (!stampDate.equals("preference_stamp_dateformat_none")) {
                SimpleDateFormat s;
                switch (stampDate) {
                    case "preference_stamp_dateformat_ddmmyyyy":
                        s = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        dateString = s.format(currentDate);
                        break;
                    case "preference_stamp_dateformat_mmddyyyy":
                        s = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        dateString = s.format(currentDate);
                        break;
                    case "preference_stamp_dateformat_yyyymmdd":
                        s = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        dateString = s.format(currentDate);
                        break;
                    default:
                        DateFormat dateFormat = DateFormat.getDateInstance();
                        dateString = dateFormat.format(currentDate);
                }
            }

            String timeString = "";
            // The 12-hour and 24-hour keys use fixed patterns; any other key uses the locale's
            // default time format.
            if (!stampTime.equals("preference_stamp_timeformat_none")) {
                SimpleDateFormat s;
                switch (stampTime) {
                    case "preference_stamp_timeformat_12hour":
                        s = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                        timeString = s.format(currentDate);
                        break;
                    case "preference_stamp_timeformat_24hour":
                        s = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        timeString = s.format(currentDate);
                        break;
                    default:
                        DateFormat timeFormat = DateFormat.getTimeInstance();
                        timeString = timeFormat.format(currentDate);
                }
            }

            // Nothing is drawn when both parts are empty, which happens only when both preferences
            // are set to none.
            if (dateString.length() > 0 || timeString.length() > 0) {
                String string = "";
                if (dateString.length() > 0) {
                    string = string + dateString;
                }

                if (timeString.length() > 0) {
                    if (string.length() > 0) {
                        string = string + " ";
                    }

                    string = string + timeString;
                }

                int x = rightXOffset;
                int y = textYOffset;

                Alignment align_y = Alignment.ALIGNMENT_BOTTOM;

                float density;
                if (this.activity != null) {
                    density = this.activity.getResources().getDisplayMetrics().density;
                } else {
                    density = CameraApplication.instance.getResources().getDisplayMetrics().density;
                }

                mTextPaint.setStyle(Paint.Style.FILL);

                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setAlpha(64);
                mTextPaint.getTextBounds(string, 0, string.length(), this.textBounds);
                int padding = (int) (density * 2.0F + 0.5F);
                if (mTextPaint.getTextAlign() == Paint.Align.RIGHT || mTextPaint.getTextAlign() == Paint.Align.CENTER) {
                    float textWidth = mTextPaint.measureText(string);
                    if (mTextPaint.getTextAlign() == Paint.Align.CENTER) {
                        textWidth /= 2.0F;
                    }

                    this.textBounds.left = (int) ((float) this.textBounds.left - textWidth);
                    this.textBounds.right = (int) ((float) this.textBounds.right - textWidth);
                }

                this.textBounds.left = x - padding + this.textBounds.left;
                this.textBounds.right = x + padding + this.textBounds.right;
                int boundsTop = this.textBounds.top;
                int yOffset = -boundsTop + padding - 1;
                if (align_y == Alignment.ALIGNMENT_TOP) {
                    int boxHeight = padding * 2 + (this.textBounds.bottom - boundsTop);
                    this.textBounds.top = y - 1;
                    this.textBounds.bottom = this.textBounds.top + boxHeight;
                    y += yOffset;
                } else if (align_y == Alignment.ALIGNMENT_CENTRE) {
                    int boxHeight = padding * 2 + (this.textBounds.bottom - boundsTop);
                    this.textBounds.top = (int) ((boundsTop + y - padding + (y - 1)) * 0.5);
                    this.textBounds.bottom = this.textBounds.top + boxHeight;
                    y += (int) (yOffset * 0.5);
                } else {
                    this.textBounds.top = y - padding + boundsTop;
                    this.textBounds.bottom = padding + y + this.textBounds.bottom;
                }

                // Resets the paint to the stamp colour set at the start, because the measuring
                // steps above switched it to translucent black.
                mTextPaint.setColor(-1426063361);
                mCanvas.drawText(string, (float) x, (float) y, mTextPaint);
            }
        }

        return finalBitmap;
    }


    /**
     * Stops the encoders and reports where the video ended up. With a recording session, the video
     * and then the audio encoder are stopped and cleared. The path is then reported: on API 29 and
     * above after a delayed MediaStore copy, below that videoPath at once. Without a session, or
     * on any exception, saveCallback gets null, the output file is deleted and a failure toast is
     * shown. Nothing happens without an activity.
     */
    public void stopRecording() {
        if (activity != null) {
            activity.setSavingState(true);
        }
        if (activity != null) {
            try {
                this.activity.onStopRecording();

                if (this.recordingSession != null) {
                    MediaEncoder videoEncoder = this.recordingSession.videoEncoder;
                    if (videoEncoder != null) {
                        videoEncoder.stop();
                        this.recordingSession.videoEncoder = null;
                    }

                    MediaEncoder audioEncoder = this.recordingSession.audioEncoder;
                    if (audioEncoder != null) {
                        audioEncoder.stop();
                        this.recordingSession.audioEncoder = null;
                    }
                    this.activity.setSavingState(false);

                    if (this.saveCallback != null) {
                        // The copy runs 500 ms later and the path callback 800 ms later, both on
                        // this thread's looper, so the callback fires after the copy has been
                        // attempted. new Handler() needs a Looper on the calling thread; without
                        // one it throws and the catch below reports failure.
                        if (Build.VERSION.SDK_INT >= 29) {
                            String title;
                            String folder;
                            if (activity != null) {
                                title = MediaNameUtils.newVideoName();
                                folder = activity.cameraManager.getSaveLocation();
                                // delayedVideoPath is where the copy should land;
                                // GLRenderMainLaunch copies under the same title and folder.
                                delayedVideoPath = activity.cameraManager.getDirectory().getAbsolutePath() + File.separator + title;
                                new Handler().postDelayed(new GLRenderMainLaunch(this, title, folder), 500L);
                            } else if (AppConfig.useCameraFolder()) {
                                title = MediaNameUtils.newVideoName();
                                folder = "Camera";
                                delayedVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + folder + File.separator + title;
                                new Handler().postDelayed(new GLRenderMainLaunch(this, title, folder), 500L);
                            } else {
                                title = MediaNameUtils.newVideoName();
                                folder = "s camera 2";
                                delayedVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + folder + File.separator + title;
                                new Handler().postDelayed(new GLRenderMainLaunch(this, title, folder), 500L);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MediaNameUtils.PathCallback callback = saveCallback;
                                    if (callback != null)
                                        callback.onPath(delayedVideoPath);
                                }
                            }, 800L);
                            return;
                        }
                        this.saveCallback.onPath(this.videoPath);
                    }
                    return;
                }

                // With no session there is nothing to save, so null is reported and the partial
                // file is deleted.
                if (this.saveCallback != null) {
                    this.saveCallback.onPath((String) null);
                }

                if (this.activity != null) {
                    this.activity.setSavingState(false);
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    this.deleteFile(tempVideoPath);
                } else {
                    this.deleteFile(this.videoPath);
                }
            } catch (Exception e) {
                if (this.saveCallback != null) {
                    this.saveCallback.onPath((String) null);
                }
                if (this.activity != null) {
                    this.activity.setSavingState(false);
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    this.deleteFile(tempVideoPath);
                } else {
                    this.deleteFile(this.videoPath);
                }
            }
            // Reached only on the no-session and exception paths, because each successful branch
            // returns inside the try.
            try {
                ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_save_video), 0).show();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Uses the same slot scheme as setToneLevel. Level 0 removes the beauty slot; levels 1 to 5
     * replace it or append it with a fresh BeautyLevelNFilter of that level, built on the given
     * context.
     */
    public void setBeautyLevel(Context context, int level) {
        this.beautyLevel = level;
        if (level == 0) {
            int beautyIndex = this.groupNames.indexOf(this.beautyGroupKey);
            if (beautyIndex != -1) {
                this.groupNames.remove(beautyIndex);
                this.filterGroup.removeFilter(beautyIndex);
            }
        } else {
            int beautyIndex = this.groupNames.indexOf(this.beautyGroupKey);
            if (beautyIndex != -1) {
                switch (level) {
                    case 1:
                        this.filterGroup.replaceFilter(new BeautyLevel1Filter(context), beautyIndex);
                        break;
                    case 2:
                        this.filterGroup.replaceFilter(new BeautyLevel2Filter(context), beautyIndex);
                        break;
                    case 3:
                        this.filterGroup.replaceFilter(new BeautyLevel3Filter(context), beautyIndex);
                        break;
                    case 4:
                        this.filterGroup.replaceFilter(new BeautyLevel4Filter(context), beautyIndex);
                        break;
                    case 5:
                        this.filterGroup.replaceFilter(new BeautyLevel5Filter(context), beautyIndex);
                }
            } else {
                this.groupNames.add(this.beautyGroupKey);
                switch (level) {
                    case 1:
                        this.filterGroup.addFilter(new BeautyLevel1Filter(context));
                        break;
                    case 2:
                        this.filterGroup.addFilter(new BeautyLevel2Filter(context));
                        break;
                    case 3:
                        this.filterGroup.addFilter(new BeautyLevel3Filter(context));
                        break;
                    case 4:
                        this.filterGroup.addFilter(new BeautyLevel4Filter(context));
                        break;
                    case 5:
                        this.filterGroup.addFilter(new BeautyLevel5Filter(context));
                }
            }
        }

    }

    /**
     * Sets the detector's mode under lock; before initFaceTracker has run it does nothing.
     */
    public void setModeLevel(int mode) {
        synchronized (this.lock) {
            if (this.frameProcessor != null) {
                FrameRenderer facedetector = (FrameRenderer) this.frameProcessor;
                if (mode != facedetector.mode) {
                    facedetector.mode = mode;
                }
            }
        }
    }

    /**
     * Updates isFilterActive and filterType, then drops, replaces or appends the filter slot. The
     * base slot 0 is left alone, so NONE removes only the user's filter. A null type is ignored.
     */
    public void setFilterType(FilterType filterType) {
        if (filterType == null) {
            return;
        }
        isFilterActive = filterType != FilterType.NONE;
        this.filterType = filterType;
        if (filterType == FilterType.NONE) {
            int filterGroupIndex = this.groupNames.indexOf(this.filterGroupKey);
            if (filterGroupIndex != -1) {
                this.groupNames.remove(filterGroupIndex);
                this.filterGroup.removeFilter(filterGroupIndex);
            }
        } else {
            int filterGroupIndex = this.groupNames.indexOf(this.filterGroupKey);
            if (filterGroupIndex != -1) {
                this.filterGroup.replaceFilter(FilterFactory.getGLFilter(filterType), filterGroupIndex);
            } else {
                this.groupNames.add(this.filterGroupKey);
                this.filterGroup.addFilter(FilterFactory.getGLFilter(filterType));
            }
        }
    }

    /**
     * Works like setFilterType but installs a PathFilter built from filterPath, and records the
     * path in filterSource so processPhoto can rebuild the same filter for stills. It leaves
     * isFilterActive unchanged.
     */
    public void setFilterWithPath(String filterPath, FilterType filterType) {
        if (filterType == null) {
            return;
        }
        this.filterType = filterType;
        this.filterSource = filterPath;
        PathFilter filter = new PathFilter(this.context, filterPath);
        if (filterType == FilterType.NONE) {
            int filterIndex = this.groupNames.indexOf(this.filterGroupKey);
            if (filterIndex != -1) {
                this.groupNames.remove(filterIndex);
                this.filterGroup.removeFilter(filterIndex);
            }
        } else {
            int filterIndex = this.groupNames.indexOf(this.filterGroupKey);
            if (filterIndex != -1) {
                this.filterGroup.replaceFilter(filter, filterIndex);
            } else {
                this.groupNames.add(this.filterGroupKey);
                this.filterGroup.addFilter(filter);
            }
        }
    }

    /**
     * Asks the platform to index the new file through AppVariant.scanFile; if that throws, it
     * falls back to a media-scanner broadcast limited to this app's package.
     */
    public void scanMediaFile(File file) {
        try {
            AppVariant.scanFile(CameraApplication.instance, file.getAbsolutePath());
        } catch (Exception e) {

            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(file));
            scanIntent.setPackage(CameraApplication.instance.getPackageName());

            Activity mainActivity = this.activity;
            if (mainActivity != null) {
                mainActivity.sendBroadcast(scanIntent);
            } else {
                CameraApplication.instance.sendBroadcast(scanIntent);
            }

        }
    }

    /**
     * Updates the gallery thumbnail on the UI thread. When the activity was opened by another app
     * to take a photo, it then returns the result to that app. A null bitmap does nothing.
     */
    public void notifyPhotoSaved(String path, Bitmap bitmap) {
        if (bitmap != null) {
            final Bitmap final_bitmap = bitmap;
            if (this.activity != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreviewActivity mainActivity = GLRender.this.activity;
                        if (mainActivity != null) {
                            mainActivity.updateGalleryThumbnail(final_bitmap);
                        }
                    }
                });
            }

            // The flag marks a capture requested by another app. If its intent carries an output
            // Uri, the bitmap passed in is written there as a quality-100 JPEG, which is why
            // callers pass the full image when the flag is set. Otherwise the saved path is
            // returned as the result data. Either way the activity finishes with result -1 and the
            // flag is cleared; on failure the flag is cleared and the activity finishes anyway.
            if (this.activity != null && PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("deal_with_third_party_camera_photo", false)) {
                try {
                    Bundle extra = this.activity.getIntent().getExtras();
                    if (extra != null && extra.getParcelable("output") != null) {
                        Uri saveUri = (Uri) extra.getParcelable("output");
                        OutputStream outputStream = this.activity.getApplicationContext().getContentResolver().openOutputStream(saveUri);
                        if (outputStream != null) {
                            try {
                                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            } finally {
                                outputStream.close();
                            }
                        }

                        this.activity.setResult(-1);
                        this.activity.finish();
                    } else {
                        Uri uri = Uri.parse(path);

                        Intent resultIntent = new Intent();
                        resultIntent.setData(uri);
                        this.activity.setResult(-1, resultIntent);
                        this.activity.finish();
                    }

                    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("deal_with_third_party_camera_photo", false).apply();
                } catch (Exception e) {
                    try {
                        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("deal_with_third_party_camera_photo", false).apply();
                        this.activity.finish();
                    } catch (Exception ex) {

                    }
                }
            }

        }

    }

    /**
     * Draws one randomly chosen watermark near the bottom-right corner, scaled to a square four
     * text-heights wide. It is raised to clear the date stamp and the location line when those are
     * on. With a null image it decodes imageData and applies the EXIF rotation first, returning
     * null on failure. It draws in place, so the bitmap must be mutable.
     */
    public final Bitmap addWatermark(byte[] imageData, Bitmap image, File exifTempFile, boolean stampEnabled) {
        Bitmap bitmap;
        if (image == null) {
            bitmap = this.decodeBitmap(imageData, true);
            if (bitmap == null && this.activity != null) {
                try {
                    ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_add_watermark), 0).show();
                } catch (Exception e) {
                }
            }

            if (bitmap != null) {
                bitmap = this.fixOrientation(bitmap, imageData, exifTempFile);
            }
        } else {
            bitmap = image;
        }

        if (bitmap != null) {
            int textXOffset = bitmap.getWidth();
            int textYOffset = bitmap.getHeight();

            // Uses the same scale as stampDate: a 3000-pixel shorter side gives text size 125, so
            // the watermark is 500 by 500 and the inset is 83 pixels.
            float scale = (textXOffset < textYOffset ? textXOffset : textYOffset) / 288.0F;
            int title_text = (int) (12 * scale + 0.5F);
            int offset_x = (int) (scale * 8.0F + 0.5F);
            Bitmap waterBitmap = BitmapFactory.decodeResource(CameraApplication.instance.getResources(), this.watermarkIds[this.random.nextInt(7)]);
            int target_length = title_text * 4;
            waterBitmap = Bitmap.createScaledBitmap(waterBitmap, target_length, target_length, true);
            Canvas mCanvas = new Canvas(bitmap);
            boolean isLocationStamp = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_location_watermark", false);
            // With neither the stamp nor the location line, the watermark sits flush with the
            // bottom edge, 10 dp in from the right. With exactly one, it is raised by one text
            // height plus 10 dp. With both, it is raised by two text heights plus 14 dp. The last
            // two cases are inset from the right by the stamp's margin.
            if (!stampEnabled || !isLocationStamp) {
                if (stampEnabled || isLocationStamp) {
                    mCanvas.drawBitmap(waterBitmap, (Rect) null, new RectF((float) (mCanvas.getWidth() - waterBitmap.getWidth() - offset_x), (float) (mCanvas.getHeight() - waterBitmap.getHeight() - title_text - DensityUtils.dpToPx(10.0F)), (float) (mCanvas.getWidth() - offset_x), (float) (mCanvas.getHeight() - title_text - DensityUtils.dpToPx(10.0F))), (Paint) null);
                } else {
                    mCanvas.drawBitmap(waterBitmap, (Rect) null, new RectF((float) (mCanvas.getWidth() - waterBitmap.getWidth() - DensityUtils.dpToPx(10.0F)), (float) (mCanvas.getHeight() - waterBitmap.getHeight()), (float) (mCanvas.getWidth() - DensityUtils.dpToPx(10.0F)), (float) mCanvas.getHeight()), (Paint) null);
                }
            } else {
                mCanvas.drawBitmap(waterBitmap, (Rect) null, new RectF((float) (mCanvas.getWidth() - waterBitmap.getWidth() - offset_x), (float) (mCanvas.getHeight() - waterBitmap.getHeight() - 2 * title_text - DensityUtils.dpToPx(14.0F)), (float) (mCanvas.getWidth() - offset_x), (float) (mCanvas.getHeight() - 2 * title_text - DensityUtils.dpToPx(14.0F))), (Paint) null);
            }
        }
        return bitmap;
    }

    /**
     * Queues a type 6 command on postedRunnables, so the runnable runs on the GL thread at the end
     * of the next onDrawFrame, after the frame has been drawn.
     */
    public void queueRunnable(Runnable runnable) {
        RenderCommand command = this.commandPool.acquire();
        command.type = 6;
        command.payload = runnable;
        command.extra = null;
        synchronized (this.postedRunnables) {
            this.postedRunnables.add(command);
        }
    }

    /**
     * Fits the camera frame to the view: it fills vertexBuffer and textureBuffer and computes
     * drawWidth and drawHeight. For 90 and 270 degree rotations the view sides are swapped first,
     * so they line up with the frame's axes. The constructor's call runs with a zero view size,
     * which leaves NaN texture coordinates and a 0 by 0 draw size until onSurfaceChanged calls it
     * again.
     */
    public final void adjustImageScaling() {
        try {
            float viewRatioW = (float) this.viewWidth;
            float viewRatioH = (float) this.viewHeight;
            if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
                float temp = viewRatioW;
                viewRatioW = viewRatioH;
                viewRatioH = temp;
            }

            // Cover scale: the larger of the two ratios, so the scaled frame fills the view. A
            // 1080 by 2340 view at ROTATION_90 becomes 2340 by 1080. With a 1920 by 1080 frame the
            // scale is max(1.21875, 1) = 1.21875, giving 2340 by 1316 and ratios of 1 and about
            // 1.2185.
            float viewRatio = Math.max(viewRatioW / (float) this.frameWidth, viewRatioH / (float) this.frameHeight);
            int newScaledWidth = Math.round((float) this.frameWidth * viewRatio);
            int newScaledHeight = Math.round((float) this.frameHeight * viewRatio);
            float ratioWidth = (float) newScaledWidth / viewRatioW;
            float ratioHeight = (float) newScaledHeight / viewRatioH;
            float[] cubeArray = VERTEX_COORDS;
            float[] textureArray = TextureRotationUtil.getRotation(this.rotation, this.mirrorX, this.mirrorY);
            // CENTER_CROP trims the overflow from the texture. In the example, minusVertical = (1
            // - 1 / 1.2185) / 2, about 0.0897, so the v coordinates become 0.0897 and 0.9103 and
            // about 9 percent is cut from each edge. Other scale types shrink the quad instead,
            // dividing x by ratioHeight and y by ratioWidth.
            if (this.scaleType == GPUImage.ScaleType.CENTER_CROP) {
                float minusHorizontal = (1.0F - 1.0F / ratioWidth) / 2.0F;
                float minusVertical = (1.0F - 1.0F / ratioHeight) / 2.0F;
                textureArray = new float[]{flip(textureArray[0], minusHorizontal), flip(textureArray[1], minusVertical), flip(textureArray[2], minusHorizontal), flip(textureArray[3], minusVertical), flip(textureArray[4], minusHorizontal), flip(textureArray[5], minusVertical), flip(textureArray[6], minusHorizontal), flip(textureArray[7], minusVertical)};
            } else {
                cubeArray = new float[]{cubeArray[0] / ratioHeight, cubeArray[1] / ratioWidth, cubeArray[2] / ratioHeight, cubeArray[3] / ratioWidth, cubeArray[4] / ratioHeight, cubeArray[5] / ratioWidth, cubeArray[6] / ratioHeight, cubeArray[7] / ratioWidth};
            }

            this.vertexBuffer.clear();
            this.vertexBuffer.put(cubeArray).position(0);
            this.textureBuffer.clear();
            this.textureBuffer.put(textureArray).position(0);
            // The draw size uses the frame's aspect, swapped again for 90 and 270. In the example,
            // 2340 / 1080 exceeds 1920 / 1080, so drawHeight is 2340 and drawWidth is 1080 * 2340
            // / 1920 = 1316, wider than the view, as the crop implies.
            float drawViewRatioW = (float) this.frameHeight;
            float drawViewRatioH = (float) this.frameWidth;
            if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
                float temp = drawViewRatioH;
                drawViewRatioH = drawViewRatioW;
                drawViewRatioW = temp;
            }

            if ((float) this.viewHeight * 1.0F / (float) this.viewWidth > drawViewRatioW * 1.0F / drawViewRatioH) {
                this.drawHeight = this.viewHeight;
                this.drawWidth = (int) (drawViewRatioH * 1.0F * (float) this.viewHeight / drawViewRatioW);
            } else {
                this.drawWidth = this.viewWidth;
                this.drawHeight = (int) (drawViewRatioW * 1.0F * (float) this.viewWidth / drawViewRatioH);
            }
        } catch (BufferOverflowException e) {

        }

    }

    // Mirrors a texture coordinate around the crop offset
    public final float flip(float coordinate, float offset) {
        // Only 0 and 1 are expected as input: with offset 0.09, 0 becomes 0.09 and anything else
        // becomes 0.91, giving the cropped range.
        return coordinate == 0.0F ? offset : 1.0F - offset;
    }

    /**
     * Allocates the read-back target at the current view size. If ARGB_8888 runs out of memory it
     * falls back to ARGB_4444, which uses half the bytes per pixel. Call it after
     * onSurfaceChanged.
     */
    public void createSnapshotBitmap() {
        try {
            this.snapshotBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            this.snapshotBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_4444);
        }

    }

    /**
     * A null path or a missing file is ignored, and the result of the delete is not checked.
     */
    public final void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Renders a still through offscreen copies of the current beauty, colour filter, vignette and
     * tone settings, reads the pixels back and saves them as the photo. It makes GL calls, so it
     * must run on the GL thread. Each stage draws into its own texture-backed framebuffer, and the
     * tone stage's target is still bound for the read-back. A read-back whose three sampled pixels
     * are all zero is retried on a downscaled bitmap.
     */
    public void processPhoto(byte[] imageData, Bitmap bitmap, File exifFile) {
        Bitmap resultBitmap;
        try {
            try {
                // Applies queued commands first, such as a new effect program, so the capture sees
                // them.
                this.runQueue(this.pendingCommands);
                Bitmap inputBitmap;
                // With only JPEG bytes, the photo is decoded as mutable and rotated by its EXIF
                // orientation; a failed decode shows a toast and ends the capture here.
                if (bitmap == null) {
                    inputBitmap = this.decodeBitmap(imageData, true);
                    if (inputBitmap == null && this.activity != null) {
                        try {
                            ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_take_picture), 0).show();
                        } catch (Exception e) {

                        }
                    }

                    if (inputBitmap != null) {
                        inputBitmap = this.fixOrientation(inputBitmap, imageData, exifFile);
                    }
                } else {
                    inputBitmap = bitmap;
                }

                if (inputBitmap == null) {
                    return;
                }

                int w = inputBitmap.getWidth();
                int h = inputBitmap.getHeight();

                // Uploads the source bitmap as the first stage's input texture.
                int texBeforeFilter = OpenGlUtils.loadTexture(inputBitmap, -1, false);

                int[] frameBuffer = new int[1];
                int[] frameBufferTexture = new int[1];


                // First offscreen target: an empty w by h texture, with its filter and wrap
                // parameters set, attached to a new framebuffer. The three later targets repeat
                // this setup.
                GLES20.glGenFramebuffers(1, frameBuffer, 0);
                GLES20.glGenTextures(1, frameBufferTexture, 0);

                GLES20.glBindTexture(3553, frameBufferTexture[0]);

                GLES20.glTexImage2D(3553, 0, 6408, w, h, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);

                GLES20.glBindFramebuffer(36160, frameBuffer[0]);

                GLES20.glFramebufferTexture2D(36160, 36064, 3553, frameBufferTexture[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);

                int frameBuffer1 = frameBuffer[0];
                int frameBufferTexture1 = frameBufferTexture[0];

                BaseFilter initFilter;
                // Rebuilds the filter from filterType, or from filterSource for path-based
                // filters, instead of reusing the preview's instance.
                if (FilterNames.isPathFilter(this.filterType)) {
                    initFilter = new PathFilter(this.activity, this.filterSource);
                } else {
                    initFilter = FilterFactory.getGLFilter(this.filterType);
                }

                BaseFilter beautyFilter;
                switch (this.beautyLevel) {
                    case 1:
                        beautyFilter = new BeautyLevel1Filter(this.context);
                        break;
                    case 2:
                        beautyFilter = new BeautyLevel2Filter(this.context);
                        break;
                    case 3:
                        beautyFilter = new BeautyLevel3Filter(this.context);
                        break;
                    case 4:
                        beautyFilter = new BeautyLevel4Filter(this.context);
                        break;
                    case 5:
                        beautyFilter = new BeautyLevel5Filter(this.context);
                        break;
                    default:
                        beautyFilter = FilterFactory.getGLFilter(FilterType.NONE);
                }

                BaseFilter tiltShiftFilter;
                // The vignette applies only when the activity reports it on; otherwise this stage
                // passes the image through. The strength is set only if the factory returns a
                // VignetteFilter.
                if (this.activity != null && this.activity.isVignetteOn()) {
                    tiltShiftFilter = FilterFactory.getGLFilter(FilterType.VIGNETTE_FILTER);
                    if (tiltShiftFilter instanceof VignetteFilter)
                        ((VignetteFilter) tiltShiftFilter).strength = this.vignetteStrength;
                } else {
                    tiltShiftFilter = FilterFactory.getGLFilter(FilterType.NONE);
                }

                BaseFilter toneFilter;
                // Stills use their own tone table: levels 1 to 5 give 0.2, 0.3, 0.45, 0.6 and 0.7,
                // any other non-zero level gives 0.1, and level 0 passes the image through.
                if (this.toneLevel != 0) {
                    ToneFilter levelToneFilter = new ToneFilter(this.activity);
                    toneFilter = levelToneFilter;
                    float toneValue;
                    switch (this.toneLevel) {
                        case 1:
                            toneValue = 0.2F;
                            break;
                        case 2:
                            toneValue = 0.3F;
                            break;
                        case 3:
                            toneValue = 0.45F;
                            break;
                        case 4:
                            toneValue = 0.6F;
                            break;
                        case 5:
                            toneValue = 0.7F;
                            break;
                        default:
                            toneValue = 0.1F;
                    }

                    levelToneFilter.intensity = toneValue;
                } else {
                    toneFilter = FilterFactory.getGLFilter(FilterType.NONE);
                }


                // Each stage is initialised, bound to its target, sized to the photo and fed the
                // previous stage's texture: beauty, then filter, then vignette, then tone.
                beautyFilter.init();
                GLES20.glBindFramebuffer(36160, frameBuffer1);
                beautyFilter.onSizeChanged(w, h);
                beautyFilter.draw(texBeforeFilter);

                GLES20.glBindFramebuffer(36160, 0);

                int[] filterFrameBuffer = new int[1];
                int[] filterFrameBufferTexture = new int[1];
                GLES20.glGenFramebuffers(1, filterFrameBuffer, 0);
                GLES20.glGenTextures(1, filterFrameBufferTexture, 0);
                GLES20.glBindTexture(3553, filterFrameBufferTexture[0]);
                GLES20.glTexImage2D(3553, 0, 6408, w, h, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLES20.glBindFramebuffer(36160, filterFrameBuffer[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, filterFrameBufferTexture[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);

                int filterFrameBuffer1 = filterFrameBuffer[0];
                int filterFrameBufferTexture1 = filterFrameBufferTexture[0];

                initFilter.init();
                GLES20.glBindFramebuffer(36160, filterFrameBuffer1);
                initFilter.onSizeChanged(w, h);
                initFilter.draw(frameBufferTexture1);


                GLES20.glBindFramebuffer(36160, 0);
                int[] BaseFilterFrameBuffer = new int[1];
                int[] BaseFilterFrameBufferTexture = new int[1];
                GLES20.glGenFramebuffers(1, BaseFilterFrameBuffer, 0);
                GLES20.glGenTextures(1, BaseFilterFrameBufferTexture, 0);
                GLES20.glBindTexture(3553, BaseFilterFrameBufferTexture[0]);
                GLES20.glTexImage2D(3553, 0, 6408, w, h, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLES20.glBindFramebuffer(36160, BaseFilterFrameBuffer[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, BaseFilterFrameBufferTexture[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);

                int BaseFilterFrameBuffer1 = BaseFilterFrameBuffer[0];
                int BaseFilterFrameBufferTexture1 = BaseFilterFrameBufferTexture[0];

                tiltShiftFilter.init();
                GLES20.glBindFramebuffer(36160, BaseFilterFrameBuffer1);
                tiltShiftFilter.onSizeChanged(w, h);
                tiltShiftFilter.draw(filterFrameBufferTexture1);


                GLES20.glBindFramebuffer(36160, 0);
                int[] tiltShiftFilterFrameBuffer = new int[1];
                int[] tiltShiftFilterFrameBufferTexture = new int[1];
                GLES20.glGenFramebuffers(1, tiltShiftFilterFrameBuffer, 0);
                GLES20.glGenTextures(1, tiltShiftFilterFrameBufferTexture, 0);
                GLES20.glBindTexture(3553, tiltShiftFilterFrameBufferTexture[0]);
                GLES20.glTexImage2D(3553, 0, 6408, w, h, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLES20.glBindFramebuffer(36160, tiltShiftFilterFrameBuffer[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, tiltShiftFilterFrameBufferTexture[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);

                int tiltShiftFilterFrameBuffer1 = tiltShiftFilterFrameBuffer[0];

                toneFilter.init();
                GLES20.glBindFramebuffer(36160, tiltShiftFilterFrameBuffer1);
                toneFilter.onSizeChanged(w, h);
                toneFilter.draw(BaseFilterFrameBufferTexture1);


                // Reads the tone stage's output from the framebuffer that is still bound: w times
                // h RGBA pixels, one packed into each int.
                IntBuffer finalTexture = IntBuffer.allocate(w * h);
                GLES20.glReadPixels(0, 0, w, h, 6408, 5121, finalTexture);
                // Frees the five textures, the source included, and the four framebuffers, then
                // the filters, before deciding whether to retry.
                GLES20.glDeleteTextures(5, new int[]{texBeforeFilter, frameBufferTexture1, filterFrameBufferTexture1, BaseFilterFrameBufferTexture1, tiltShiftFilterFrameBufferTexture[0]}, 0);
                GLES20.glDeleteFramebuffers(4, new int[]{frameBuffer1, filterFrameBuffer1, BaseFilterFrameBuffer1, tiltShiftFilterFrameBuffer1}, 0);
                beautyFilter.release();
                initFilter.release();
                tiltShiftFilter.release();
                toneFilter.release();
                int[] origin = finalTexture.array();
                // Samples the first, middle and last pixels as a cheap check for an empty
                // read-back.
                if (origin[0] == 0 && origin[origin.length - 1] == 0 && origin[origin.length / 2] == 0) {
                    // An empty read-back means the texture was too large; retry with a downscaled bitmap
                    double longSide;
                    double shortSide;
                    // For 4000 by 3000 this gives longSide 4000, shortSide 3000 and aspectRatio
                    // 1.333, which is used to look up a supported picture size.
                    if (w - h > 0) {
                        longSide = w;
                        shortSide = h;
                    } else {
                        longSide = h;
                        shortSide = w;
                    }
                    double aspectRatio = longSide / shortSide;
                    CameraController.CameraCapabilities camera_capabilities = this.cameraManager.getCapabilities();
                    // Without camera capabilities there is nothing to size against, so a failure
                    // toast is shown on the UI thread and the capture ends.
                    if (camera_capabilities == null) {
                        try {
                            Activity activityRun = this.activity;
                            if (activityRun != null) {
                                activityRun.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CameraPreviewActivity currentActivity = GLRender.this.activity;
                                            ToastUtils.makeText(currentActivity, currentActivity.getResources().getString(R.string.failed_to_take_picture), 0).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }

                    // Compares the picture size's height with the short side. A height of 1500
                    // against 3000 gives 0.5, so the photo is scaled to 2000 by 1500 and processed
                    // again. Within 0.01 of 1, and with an activity, the ratio becomes screen
                    // width over short side, for example 1080 / 3000 = 0.36. A ratio above 1 fails
                    // the capture with a toast.
                    float requiredTargetWidth = this.cameraManager.findPictureSize(camera_capabilities.pictureSizes, aspectRatio).height;

                    float shortSideF = (float) shortSide;
                    float targetRatio = requiredTargetWidth / shortSideF;
                    if (Math.abs(targetRatio - 1.0F) < 0.01F) {
                        if (this.activity != null) {
                            targetRatio = DisplayUtils.getScreenWidth() / shortSideF;
                        }
                    } else if (targetRatio > 1.0F) {

                        Activity activityRun = this.activity;
                        if (activityRun != null) {
                            activityRun.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CameraPreviewActivity currentActivity = GLRender.this.activity;
                                        ToastUtils.makeText(currentActivity, currentActivity.getResources().getString(R.string.failed_to_take_picture), 0).show();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }

                        return;
                    }

                    Matrix matrix = new Matrix();
                    matrix.postScale(targetRatio, targetRatio);
                    // The recursive call passes the scaled bitmap directly, so no decode or EXIF
                    // work is repeated.
                    this.processPhoto(null, Bitmap.createBitmap(inputBitmap, 0, 0, w, h, matrix, true), null);

                    return;
                }

                // Wraps the read-back ints into an ARGB_8888 bitmap of the photo's size.
                resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                resultBitmap.copyPixelsFromBuffer(IntBuffer.wrap(origin));
            } catch (OutOfMemoryError e) {
                return;
            }
        } catch (Exception ex) {
            Activity activityRun = this.activity;
            if (activityRun != null) {
                activityRun.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CameraPreviewActivity currentActivity = GLRender.this.activity;
                            ToastUtils.makeText(currentActivity, currentActivity.getResources().getString(R.string.failed_to_take_picture), 0).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
            return;
        }

        int sdkInt;
        try {
            CameraPreviewActivity currentActivity = this.activity;
            // Without an activity the rendered photo is not saved.
            if (currentActivity == null) {
                return;
            }
            sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 29) {
                this.outputFile = new File(tempPhotoPath);
            } else {
                this.outputFile = currentActivity.cameraManager.getFile(MediaNameUtils.newPhotoName());
            }
        } catch (Exception e) {
            return;
        } catch (OutOfMemoryError e) {
            return;
        }

        try {
            SaveCallback onSavedCallback = new SaveCallback() {
                @Override
                public void onComplete(Exception exception) {
                    if (exception == null) {
                        if (activity != null) {
                            activity.openPictureReview(outputFile.getAbsolutePath());
                        } else {
                            Intent reviewIntent = new Intent("show_review_picture");
                            reviewIntent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                            reviewIntent.setPackage(CameraApplication.instance.getPackageName());

                            CameraApplication.instance.sendBroadcast(reviewIntent);
                        }
                    }
                }
            };
            GraphicsHelper.saveBitmapJpeg(resultBitmap, outputFile.getAbsolutePath(), onSavedCallback);
            scanMediaFile(outputFile);
            // Thumbnail at one sixteenth per side: 4000 by 3000 gives 250 by 187, because the
            // divisions are on integers.
            Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(resultBitmap.getWidth() / 16), Math.round(resultBitmap.getHeight() / 16), true);

            // A capture for another app gets the full bitmap, which notifyPhotoSaved writes to the
            // caller's output Uri.
            if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("deal_with_third_party_camera_photo", false)) {
                notifyPhotoSaved(outputFile.getAbsolutePath(), resultBitmap);
            } else {
                notifyPhotoSaved(outputFile.getAbsolutePath(), thumbnailBitmap);
            }
            // Copies the temp JPEG into MediaStore, as the other save paths do.
            if (sdkInt >= 29) {
                if (activity != null) {
                    try {
                        String fileName = MediaNameUtils.newPhotoName();
                        String folderName = activity.cameraManager.getSaveLocation();
                        lastSavedPath = activity.cameraManager.getFile(MediaNameUtils.newPhotoName()).getAbsolutePath();
                        AppVariant.copyToMediaStore(activity, tempPhotoPath, fileName, folderName);
                    } catch (Exception e) {

                    }
                } else if (AppConfig.useCameraFolder()) {
                    String fileName = MediaNameUtils.newPhotoName();
                    lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                    AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "Camera");
                } else {
                    String fileName = MediaNameUtils.newPhotoName();
                    lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2" + File.separator + fileName;
                    AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "s camera 2");
                }

            }
            if (activity != null) {
                activity.setSavingState(false);
                return;
            }
            CameraApplication.instance.sendBroadcast(new Intent("close_gallery_animation").setPackage(CameraApplication.instance.getPackageName()));
        } catch (OutOfMemoryError e) {
            return;
        } catch (Exception e) {
            Activity activityRun = this.activity;
            if (activityRun != null) {
                activityRun.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CameraPreviewActivity currentActivity = GLRender.this.activity;
                            ToastUtils.makeText(currentActivity, currentActivity.getResources().getString(R.string.failed_to_take_picture), 0).show();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }

    }

    /**
     * Saves what the preview shows. It reads framebuffer at view size, rotates the image by the
     * controller's picture rotation and scales it to the picture size for the device orientation.
     * It then flips the image vertically, because glReadPixels returns rows bottom-up, and applies
     * mirroring, stickers, the date stamp and the watermark before saving. Must run on the GL
     * thread.
     */
    public void captureFrame() {
        try {
            if (activity != null) activity.setSavingState(true);

            framebuffer.bind();

            IntBuffer ib = IntBuffer.allocate(viewWidth * viewHeight);
            GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            Bitmap image = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            image.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));

            framebuffer.unbind();

            image = rotateBitmap(cameraManager.pictureRotation, image);

            try {
                int rotation = activity.cameraController2.orientation;
                // Orientation 0 or 180 scales to pictureWidth by pictureHeight, and 90 or 270 to
                // the transposed size. Any other value keeps the rotated size, and so does running
                // out of memory.
                switch (rotation) {
                    case 0:
                    case 180:
                        image = Bitmap.createScaledBitmap(image, CameraController.pictureWidth, CameraController.pictureHeight, true);
                        break;
                    case 90:
                    case 270:
                        image = Bitmap.createScaledBitmap(image, CameraController.pictureHeight, CameraController.pictureWidth, true);
                }
            } catch (OutOfMemoryError e) {

            }

            int sdkInt;
            try {
                CameraPreviewActivity currentActivity = this.activity;
                if (currentActivity == null) {
                    return;
                }

                sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 29) {
                    outputFile = new File(tempPhotoPath);
                } else {
                    outputFile = currentActivity.cameraManager.getFile(MediaNameUtils.newPhotoName());
                }
            } catch (Exception e) {
                return;
            }

            SaveCallback onSavedCallback = new SaveCallback() {
                @Override
                public void onComplete(Exception exception) {
                    if (exception == null) {
                        if (activity != null) {
                            activity.openPictureReview(outputFile.getAbsolutePath());
                        } else {
                            Intent reviewIntent = new Intent("show_review_picture");
                            reviewIntent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                            reviewIntent.setPackage(CameraApplication.instance.getPackageName());

                            CameraApplication.instance.sendBroadcast(reviewIntent);
                        }
                    }

                }
            };

            Matrix matrix = new Matrix();
            matrix.postScale(1.0F, -1.0F);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

            SharedPreferences sharedPreferences = activity != null ? PreferenceManager.getDefaultSharedPreferences(activity) : PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
            boolean mirrorFront = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
            boolean stampEnabled = !(sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none").equals("preference_stamp_dateformat_none") && sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none").equals("preference_stamp_timeformat_none"));

            // Front-camera shots are mirrored here only when the mirror preference is off, the
            // opposite test from the burst path.
            if (useFrontCamera && !mirrorFront) {
                image = mirrorBitmap(null, image, null);
            }

            // Stickers go on before the stamp and watermark, so those are drawn over them.
            if (activity != null && activity.hasStickers()) {
                image = applyStickers(null, image, null);
            }

            if (stampEnabled) image = stampDate(null, image, null, new Date());

            if (sharedPreferences.getBoolean("preference_photo_watermark", false))
                image = addWatermark(null, image, null, stampEnabled);

            GraphicsHelper.saveBitmapJpeg(image, outputFile.getAbsolutePath(), onSavedCallback);
            scanMediaFile(outputFile);
            // One-sixteenth thumbnail, as in processPhoto.
            Bitmap resultBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() / 16), Math.round(image.getHeight() / 16), true);

            if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("deal_with_third_party_camera_photo", false)) {
                notifyPhotoSaved(outputFile.getAbsolutePath(), image);
            } else {
                notifyPhotoSaved(outputFile.getAbsolutePath(), resultBitmap);
            }
            if (sdkInt >= 29) {
                String fileName;
                if (activity != null) {
                    try {
                        fileName = MediaNameUtils.newPhotoName();
                        String folderName = activity.cameraManager.getSaveLocation();
                        lastSavedPath = activity.cameraManager.getFile(MediaNameUtils.newPhotoName()).getAbsolutePath();
                        AppVariant.copyToMediaStore(activity, tempPhotoPath, fileName, folderName);
                    } catch (Exception e) {

                    }
                } else if (AppConfig.useCameraFolder()) {
                    fileName = MediaNameUtils.newPhotoName();

                    lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                    AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "Camera");
                } else {
                    fileName = MediaNameUtils.newPhotoName();

                    lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2" + File.separator + fileName;
                    AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "s camera 2");
                }

            }
            if (activity != null) {
                activity.setSavingState(false);
            } else {
                CameraApplication.instance.sendBroadcast(new Intent("close_gallery_animation").setPackage(CameraApplication.instance.getPackageName()));
            }
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Copies the current framebuffer into snapshotBitmap and returns that same instance, so each
     * call overwrites the result of the last. Any failure returns a fresh 2 by 2 RGB_565 bitmap
     * instead of throwing.
     */
    public Bitmap readFrameBitmap() {
        try {
            int w = viewWidth;
            int h = viewHeight;

            this.framebuffer.bind();

            IntBuffer ib = IntBuffer.allocate(w * h);
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            this.snapshotBitmap.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));

            this.framebuffer.unbind();
            return this.snapshotBitmap;
        } catch (Exception | OutOfMemoryError e) {
            return Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Returns a vertically flipped copy made with flipMatrix; the input bitmap is kept.
     */
    public Bitmap flipBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.flipMatrix, true);
    }

    /**
     * Creates and initialises the FrameRenderer once, under lock; later calls return early.
     */
    public void initFaceTracker() {
        synchronized (this.lock) {
            if (this.frameProcessor != null) {
                return;
            }

            FrameRenderer frameRenderer = new FrameRenderer(this);

            this.frameProcessor = frameRenderer;
            frameRenderer.init(CameraApplication.instance);
        }

    }

    public boolean isFrontCamera() {
        return this.useFrontCamera;
    }

    /**
     * BitmapFactory returns null for undecodable data, and every caller checks for that.
     */
    public final Bitmap decodeBitmap(byte[] data, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Draws the sticker bank from the on-screen StickerView onto a copy of the photo, mapping each
     * sticker from view space to bitmap space for the device orientation. With a null image it
     * decodes imageData and applies the EXIF rotation first. Each sticker's matrix is changed only
     * for the draw and then restored, so the on-screen stickers keep their placement. Without an
     * activity the bitmap is returned untouched.
     */
    public final Bitmap applyStickers(byte[] imageData, Bitmap image, File exifTempFile) {
        Bitmap bitmap_1;
        if (image == null) {
            bitmap_1 = this.decodeBitmap(imageData, true);
            if (bitmap_1 == null && this.activity != null) {
                try {
                    ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_sticker_image), 0).show();
                } catch (Exception e) {
                }
            }

            if (bitmap_1 != null) {
                bitmap_1 = this.fixOrientation(bitmap_1, imageData, exifTempFile);
            }
        } else {
            bitmap_1 = image;
        }

        if (bitmap_1 != null) {
            if (activity != null) {
                int rotation = activity.cameraController2.orientation;
                // At orientation 0 a landscape bitmap is turned 90 degrees to match the portrait
                // view.
                if (rotation == 0 && bitmap_1.getWidth() > bitmap_1.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90.0F);
                    bitmap_1 = Bitmap.createBitmap(bitmap_1, 0, 0, bitmap_1.getWidth(), bitmap_1.getHeight(), matrix, true);
                }

                WindowManager wm = this.activity.getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                Bitmap resultBitmap = Bitmap.createBitmap(bitmap_1.getWidth(), bitmap_1.getHeight(), bitmap_1.getConfig());
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(bitmap_1, 0.0F, 0.0F, null);
                StickerView stickerView = (StickerView) this.activity.findViewById(R.id.sticker_view);
                LinkedHashMap<Integer, EffectItem> map = stickerView.getBank();
                int stickerViewHeight = stickerView.getHeight();
                int stickerViewWidth = stickerView.getWidth();
                for (Integer integer : map.keySet()) {
                    EffectItem item = map.get(integer);
                    RectF bounds = item.bounds;
                    float left = bounds.left;
                    float right = bounds.right;
                    float top = bounds.top;
                    float bottom = bounds.bottom;
                    float localX = bounds.centerX();
                    float localY = bounds.centerY();
                    // Map the sticker from view space into bitmap space for the current rotation
                    float ratio;
                    float targetLeft;
                    float targetTop;
                    // At 0 degrees the stickers scale by bitmap width over screen width, so a
                    // 3000-pixel-wide photo on a 1080-pixel screen gives about 2.78, with no
                    // offset. At 90 and 270 the bitmap height is used and each sticker is turned
                    // about its center. At 180 the sticker is also offset by its mirrored distance
                    // from the right and bottom edges.
                    if (rotation == 0) {
                        ratio = (float) bitmap_1.getWidth() / outMetrics.widthPixels;
                        targetLeft = 0.0F;
                        targetTop = 0.0F;
                    } else if (rotation == 90) {
                        ratio = (float) bitmap_1.getHeight() / outMetrics.widthPixels;
                        targetLeft = (stickerViewHeight - bottom - left) * ratio;
                        targetTop = (left - top) * ratio;
                        item.matrix.postRotate(90.0F, localX, localY);
                    } else if (rotation == 180) {
                        ratio = (float) bitmap_1.getWidth() / outMetrics.widthPixels;
                        targetTop = (stickerViewHeight - bottom - top) * ratio;
                        item.matrix.postRotate(180.0F, localX, localY);
                        targetLeft = (stickerViewWidth - right - left) * ratio;
                    } else if (rotation == 270) {
                        ratio = (float) bitmap_1.getHeight() / outMetrics.widthPixels;
                        targetLeft = (top - left) * ratio;
                        targetTop = (stickerViewWidth - right - top) * ratio;
                        item.matrix.postRotate(-90.0F, localX, localY);
                    } else {
                        ratio = 1.0F;
                        targetLeft = 0.0F;
                        targetTop = 0.0F;
                    }

                    // Scale and offset are applied after the rotation and undone in reverse order
                    // after drawing: translate back, scale by the inverse, then rotate back.
                    item.matrix.postScale(ratio, ratio);
                    item.matrix.postTranslate(targetLeft, targetTop);
                    canvas.drawBitmap(item.bitmap, item.matrix, null);
                    item.matrix.postTranslate(-targetLeft, -targetTop);
                    float inverseRatio = 1.0F / ratio;
                    item.matrix.postScale(inverseRatio, inverseRatio);
                    if (rotation == 90) {
                        item.matrix.postRotate(-90.0F, localX, localY);
                    } else if (rotation == 180) {
                        item.matrix.postRotate(-180.0F, localX, localY);
                    } else if (rotation == 270) {
                        item.matrix.postRotate(90.0F, localX, localY);
                    }
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                bitmap_1 = resultBitmap;
            }
        }

        return bitmap_1;
    }

    /**
     * Returns a left-right mirrored copy. When a new bitmap is produced the input is recycled, so
     * callers must use only the returned one. With a null image it decodes imageData as immutable
     * and applies the EXIF rotation first; undecodable data yields null.
     */
    public final Bitmap mirrorBitmap(byte[] imageData, Bitmap image, File exifTempFile) {
        if (image == null) {
            image = this.decodeBitmap(imageData, false);
            if (image != null) {
                image = this.fixOrientation(image, imageData, exifTempFile);
            }
        }

        if (image != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0F, 1.0F);
            Bitmap mirroredBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            if (mirroredBitmap != image) {
                image.recycle();
                image = mirroredBitmap;
            }
        }

        return image;
    }

    /**
     * Draws one preview frame. Queued commands run first, then the camera texture is updated and
     * the filter chain drawn, and the overlay and face landmarks are handled. renderProgram then
     * draws into framebuffer and the result goes to the surface, with posted runnables last. Any
     * exception or out-of-memory error ends the frame silently.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            this.runQueue(this.pendingCommands);

            CameraController cameraManager = this.cameraManager;
            float[] outputMatrix = this.cameraInput.transformMatrix;
            Objects.requireNonNull(cameraManager);
            try {
                // Latches the newest camera image into the OES texture and stores its transform in
                // cameraInput, which the filter chain reads; failures here are ignored, so the
                // frame still draws.
                cameraManager.previewTexture.updateTexImage();
                cameraManager.previewTexture.getTransformMatrix(outputMatrix);
                cameraManager.previewTexture.getTimestamp();
            } catch (Exception e) {
            }

            if (this.filterChain != null && this.cameraInput != null) {
                try {
                    this.filterChain.draw(this.cameraInput.oesTexture.textureId);
                } catch (RuntimeException e) {
                    // If drawing the camera texture fails, the transform is copied into
                    // textureInput and the chain is drawn once more with texture 0.
                    float[] sourceBuffer = this.cameraInput.transformMatrix;
                    float[] targetBuffer = this.textureInput.transformMatrix;
                    System.arraycopy(sourceBuffer, 0, targetBuffer, 0, sourceBuffer.length);
                    if (this.filterChain != null) {
                        this.filterChain.draw(0);
                    }
                }
            }

            if (this.overlayRenderer != null) {
                this.overlayRenderer.draw();
            }

            // Landmarks are read under lock because processPreviewFrame updates the detector.
            // initFaceTracker must have created frameProcessor before face detection is enabled.
            if (this.activity != null && this.activity.cameraManager2.faceDetectEnabled) {
                synchronized (this.lock) {
                    this.hasFaces = ((FrameRenderer) this.frameProcessor).fillLandmarks(this.faceLandmarks, this.drawWidth, this.drawHeight, this.viewWidth, this.viewHeight);
                }
            }


            // The effect program gets the current count and points on every frame; with detection
            // off, hasFaces keeps its last value.
            this.renderProgram.setFaces(this.hasFaces, this.faceLandmarks, this.viewWidth, this.viewHeight);
            this.renderProgram.draw(this.displayFilter.inputTexture, this.framebuffer.frameBufferId, this.vertexBuffer, this.textureBuffer);


            this.framebuffer.unbind();
            // The framebuffer texture becomes the display output, which outputRenderer draws at
            // the surface size.
            this.displayFilter.outputTexture = this.framebuffer.textureId;
            OutputRenderer outputRenderer = this.outputRenderer;
            int w = this.surfaceWidth;
            int h = this.surfaceHeight;
            outputRenderer.width = w;
            outputRenderer.height = h;
            outputRenderer.draw(this.displayFilter.outputTexture);
            // Runnables from queueRunnable run after the frame is drawn.
            this.runQueue(this.postedRunnables);
        } catch (Exception | OutOfMemoryError e) {
        }

    }

    /**
     * Resets and releases the failing recorder and ignores any exception from doing so; the
     * recorder cannot be used afterwards.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
                mr.release();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Resizes everything for the new surface: the viewport, the filter chain, a new framebuffer,
     * the view size and the effect program. adjustImageScaling comes last because it needs the new
     * view size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        this.filterChain.onSizeChanged(width, height);
        Framebuffer framebuffer = new Framebuffer();
        framebuffer.create(this.surfaceWidth, this.surfaceHeight);
        this.framebuffer = framebuffer;
        this.viewWidth = width;
        this.viewHeight = height;

        EffectTask program = this.renderProgram;
        if (program != null) {
            program.onSizeChanged(width, height);
        }

        adjustImageScaling();

    }

    /**
     * Initialises the GL side and starts the camera; if DisplayUtils.checkReversed returns true
     * for the app key, it returns before doing anything. An open camera is stopped and released
     * first. A new SurfaceTexture is then built on the camera input's OES texture, with the
     * controller as its frame listener, before the camera opens and the preview starts.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        if (DisplayUtils.checkReversed(AppContextHolder.getAppKey())) {
            return;
        }

        if (this.filterChain != null) {
            this.filterChain.init();
        }
        if (this.outputRenderer != null) {
            this.outputRenderer.program.create();
        }

        CameraController cameraController = this.cameraManager;
        if (cameraController.cameraOpen) {
            cameraController.stopCamera();
            this.cameraManager.releaseCamera();
        }

        CameraController cameraController2 = this.cameraManager;
        int inputTextureId = this.cameraInput.oesTexture.textureId;
        Objects.requireNonNull(cameraController2);
        cameraController2.previewTexture = new SurfaceTexture(inputTextureId);
        cameraController2.previewTexture.setOnFrameAvailableListener(cameraController2);

        this.cameraManager.openCamera(this.useFrontCamera);
        this.cameraManager.startPreview();

        // Sets the texture orientation from the controller's preview rotation; the mirror flags
        // differ between the rear and front cameras.
        boolean mirrorOrientation = this.useFrontCamera;
        if (!mirrorOrientation) {
            setRotation(this.cameraManager.previewRotation, mirrorOrientation, true);
        } else {
            setRotation(this.cameraManager.previewRotation, mirrorOrientation, false);
        }

    }

    /**
     * Turns the circular tilt-shift on or off in the shared tilt-shift slot. Enabling it resets
     * the center to 0.5, 0.5 and the radius to 0.4, and replaces a linear tilt-shift if one holds
     * the slot.
     */
    public void setTiltShiftCircle(boolean tiltShiftCircle) {
        if (tiltShiftCircle) {
            if (this.tiltShiftFilter == null) {
                this.tiltShiftFilter = new TiltShiftCircleFilter(CameraApplication.instance);
            }

            this.centerX = 0.5F;
            this.centerY = 0.5F;
            this.blurRadius = 0.4F;
            TiltShiftCircleFilter filter = this.tiltShiftFilter;
            float[] center = filter.center;
            center[0] = 0.5F;
            center[1] = 0.5F;
            filter.radius = 0.4F;

            int groupId = this.groupNames.indexOf(this.tiltShiftGroupKey);
            if (groupId != -1) {
                this.filterGroup.replaceFilter(this.tiltShiftFilter, groupId);
            } else {
                this.groupNames.add(this.tiltShiftGroupKey);
                this.filterGroup.addFilter(this.tiltShiftFilter);
            }

        } else {
            int groupId = this.groupNames.indexOf(this.tiltShiftGroupKey);
            if (groupId != -1) {
                this.groupNames.remove(groupId);
                this.filterGroup.removeFilter(groupId);
            }

        }
    }

    /**
     * Works like setTiltShiftCircle for the linear filter and uses the same slot, so it replaces
     * the circular one; it records its radius in vignetteRadius.
     */
    public void setTiltShiftLinear(boolean tiltShiftLinear) {
        if (tiltShiftLinear) {
            if (this.vignetteFilter == null) {
                this.vignetteFilter = new TiltShiftLinearFilter(CameraApplication.instance);
            }

            this.centerX = 0.5F;
            this.centerY = 0.5F;
            this.vignetteRadius = 0.4F;
            TiltShiftLinearFilter filter = this.vignetteFilter;
            float[] center = filter.center;
            center[0] = 0.5F;
            center[1] = 0.5F;
            filter.radius = 0.4F;

            int groupId = this.groupNames.indexOf(this.tiltShiftGroupKey);
            if (groupId != -1) {
                this.filterGroup.replaceFilter(this.vignetteFilter, groupId);
            } else {
                this.groupNames.add(this.tiltShiftGroupKey);
                this.filterGroup.addFilter(this.vignetteFilter);
            }

        } else {
            int groupId = this.groupNames.indexOf(this.tiltShiftGroupKey);
            if (groupId != -1) {
                this.groupNames.remove(groupId);
                this.filterGroup.removeFilter(groupId);
            }

        }
    }

    /**
     * Adds, replaces or removes the vignette slot; each enable installs a fresh vignette filter
     * from the factory.
     */
    public void setVignette(boolean vignette) {
        if (vignette) {
            int groupId = this.groupNames.indexOf(this.vignetteGroupKey);
            if (groupId != -1) {
                this.filterGroup.replaceFilter(FilterFactory.getGLFilter(FilterType.VIGNETTE_FILTER), groupId);
            } else {
                this.groupNames.add(this.vignetteGroupKey);
                this.filterGroup.addFilter(FilterFactory.getGLFilter(FilterType.VIGNETTE_FILTER));
            }

        } else {
            int groupId = this.groupNames.indexOf(this.vignetteGroupKey);

            if (groupId != -1) {
                this.groupNames.remove(groupId);
                this.filterGroup.removeFilter(groupId);
            }

        }
    }

    /**
     * Adds or removes the white-balance slot, always reusing the single WhiteBalanceFilter
     * instance.
     */
    public void setWhiteBalance(boolean whiteBalance) {
        if (whiteBalance) {
            int groupId = this.groupNames.indexOf(this.whiteBalanceGroupKey);
            if (groupId != -1) {
                this.filterGroup.replaceFilter(this.whiteBalanceFilter, groupId);
            } else {
                this.groupNames.add(this.whiteBalanceGroupKey);
                this.filterGroup.addFilter(this.whiteBalanceFilter);
            }

        } else {
            int groupId = this.groupNames.indexOf(this.whiteBalanceGroupKey);
            if (groupId != -1) {
                this.groupNames.remove(groupId);
                this.filterGroup.removeFilter(groupId);
            }

        }
    }

    /**
     * Handles one preview frame, reached through a type 0 command. It caches the preview size per
     * Camera object and rescales when the size changes. With face detection on, it feeds the frame
     * to the detector under lock. A null camera is ignored; if reading its parameters fails, the
     * cached camera is cleared and the frame is dropped.
     */
    public void processPreviewFrame(byte[] data, Camera camera) {
        if (camera == null) {
            return;
        }

        try {
            if (this.camera != camera) {
                this.camera = camera;
                Camera.Size previewSizeObj = camera.getParameters().getPreviewSize();
                this.previewSize = new Point(previewSizeObj.width, previewSizeObj.height);
            }
        } catch (Exception e) {
            this.camera = null;
            return;
        }

        // A new preview size rescales the quad, clears the detector's cached size and frame, and
        // marks the tracker not ready, so detection restarts on the new size.
        if (this.frameWidth != this.previewSize.x || this.frameHeight != this.previewSize.y) {
            this.frameWidth = this.previewSize.x;
            this.frameHeight = this.previewSize.y;
            adjustImageScaling();
            if (this.activity != null && this.activity.cameraManager2.faceDetectEnabled) {
                synchronized (this.lock) {
                    if (this.frameProcessor != null) {
                        FrameRenderer facedetector = (FrameRenderer) this.frameProcessor;
                        facedetector.lastWidth = -1;
                        facedetector.lastHeight = -1;
                        facedetector.lastFrame = null;
                        CameraApplication.faceTrackerReady = false;
                    }
                }
            }
        }

        if (this.activity != null && this.activity.cameraManager2.faceDetectEnabled) {
            synchronized (this.lock) {
                if (this.frameProcessor != null) {
                    Point localPreviewSize = this.previewSize;
                    int localFrameWidth = localPreviewSize.x;
                    int localFrameHeight = localPreviewSize.y;
                    Rotation localRotation = this.rotation;
                    boolean localMirrorY = this.mirrorY;
                    // orientationSensor must be set before face detection is enabled.
                    int localOrientation = this.orientationSensor.getOrientation();

                    FrameRenderer facedetector = (FrameRenderer) this.frameProcessor;
                    facedetector.onPreviewFrame(localFrameWidth, localFrameHeight, localRotation, localMirrorY, data, localOrientation);
                }

            }
        }

    }

    /**
     * Drops the references to the activity, context and helpers; GL objects and encoders are not
     * touched. Afterwards, the save paths that need an activity return early. onDrawFrame uses
     * renderProgram and outputRenderer, so call this only once rendering has stopped.
     */
    public void release() {
        if (this.activity != null) {
            this.activity = null;
        }

        if (this.context != null) {
            this.context = null;
        }

        if (this.renderProgram != null) {
            this.renderProgram = null;
        }

        if (this.recordingSession != null) {
            this.recordingSession = null;
        }

        if (this.overlayRenderer != null) {
            this.overlayRenderer = null;
        }

        if (this.hdrProcessor != null) {
            this.hdrProcessor = null;
        }

        if (this.outputRenderer != null) {
            this.outputRenderer = null;
        }

        if (this.saveCallback != null) {
            this.saveCallback = null;
        }

    }

    /**
     * Returns a copy rotated by angle degrees, with width and height swapped at 90 or 270; the
     * source bitmap is kept.
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmapSrc) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        return Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
    }

    /**
     * Applies a JPEG's EXIF rotation to its decoded bitmap. API 24 and above read EXIF from the
     * bytes; older versions need exifTempFile and return the bitmap unchanged without it. Only the
     * 90, 180 and 270 degree tags rotate, and flips and transposes are left alone. The input is
     * recycled when a rotated copy replaces it, and read failures return the bitmap as it is.
     */
    public final Bitmap fixOrientation(Bitmap bitmap, byte[] data, File exifTempFile) {
        InputStream inputStream = null;
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= 24) {
                inputStream = new ByteArrayInputStream(data);
                exif = new ExifInterface(inputStream);
            } else {
                if (exifTempFile == null) {
                    return bitmap;
                }

                exif = new ExifInterface(exifTempFile.getAbsolutePath());
            }

            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            boolean orientationChanged = true;
            int degrees = 0;
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    orientationChanged = false;
            }

            if (orientationChanged) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) degrees);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            }
        } catch (IOException e) {
        } catch (NoClassDefFoundError e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

        }

        return bitmap;
    }

    /**
     * Runs every queued command in order and returns each one to commandPool. The queue's lock is
     * held throughout, so postCommand and queueRunnable block until the drain finishes. An unknown
     * type throws: that command is not returned to the pool, and the commands after it stay queued
     * for the next drain.
     */
    public void runQueue(Queue<RenderCommand> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                RenderCommand command = queue.poll();
                int type = command.type;

                switch (type) {
                    case 0:
                        processPreviewFrame((byte[]) command.payload, (Camera) command.extra);
                        break;
                    case 2:
                        setRenderProgram((EffectTask) command.payload);
                        break;
                    case 5:
                        ((Runnable) command.payload).run();
                        break;
                    case 6:
                        ((Runnable) command.payload).run();
                        break;
                    default:
                        throw new RuntimeException("can't find command");
                }

                // Clears the references before pooling, so finished frames and runnables can be
                // collected.
                command.extra = null;
                command.payload = null;
                ObjectPool<RenderCommand> pool = this.commandPool;
                synchronized (pool.objects) {
                    pool.objects.push(command);
                }
            }
        }
    }

    /**
     * Queues a pooled command for the next drain of pendingCommands, at the start of onDrawFrame
     * or processPhoto. The type must be one that runQueue handles.
     */
    public void postCommand(int type, Object payload, Object extra) {
        RenderCommand command = this.commandPool.acquire();
        command.type = type;
        command.payload = payload;
        command.extra = extra;
        synchronized (this.pendingCommands) {
            this.pendingCommands.add(command);
        }
    }

    /**
     * Saves a camera JPEG or a ready bitmap. A bitmap is saved directly; otherwise ImageSaveTask
     * writes the raw bytes, on this thread, before the gallery copy below. A bitmap is then re-encoded as JPEG at quality 60, so
     * the thumbnail below is always decoded from bytes.
     */
    public void savePhoto(byte[] data, Bitmap bitmap) {
        // Without an activity nothing is saved. On API 29 and above the photo goes to the temp
        // file and is copied into MediaStore at the end.
        int sdkInt;
        try {
            CameraPreviewActivity currentActivity = this.activity;
            if (currentActivity == null) {
                return;
            }
            sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 29) {
                this.outputFile = new File(tempPhotoPath);
            } else {
                this.outputFile = currentActivity.cameraManager.getFile(MediaNameUtils.newPhotoName());
            }
        } catch (Exception e) {
            return;
        }

        SaveCallback onSavedCallback = new SaveCallback() {
            @Override
            public void onComplete(Exception exception) {
                if (exception == null) {
                    if (activity != null) {
                        activity.openPictureReview(outputFile.getAbsolutePath());
                    } else {
                        Intent reviewIntent = new Intent("show_review_picture");
                        reviewIntent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                        reviewIntent.setPackage(CameraApplication.instance.getPackageName());

                        CameraApplication.instance.sendBroadcast(reviewIntent);
                    }
                }

            }
        };


        if (bitmap != null) {
            GraphicsHelper.saveBitmapJpeg(bitmap, this.outputFile.getAbsolutePath(), onSavedCallback);
        } else {
            String filename = this.outputFile.getAbsolutePath();
            GraphicsHelper.createParentDirs(filename);
            ImageSaveTask saveTask = new ImageSaveTask(filename, data, onSavedCallback);
            saveTask.run();
        }

        this.scanMediaFile(this.outputFile);
        // inSampleSize 16 decodes at one sixteenth per side, so a 4000 by 3000 JPEG gives a
        // thumbnail of about 250 by 187.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = false;
        options.inSampleSize = 16;
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            data = outputStream.toByteArray();
        }

        // EXIF for the thumbnail is read from the bytes on API 24 and above, and otherwise from
        // the file just written.
        Bitmap thumbnailBitmap = this.fixOrientation(BitmapFactory.decodeByteArray(data, 0, data.length, options), data, this.outputFile);
        // A capture for another app decodes the full-size photo, so the caller gets it at full
        // resolution.
        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("deal_with_third_party_camera_photo", false)) {
            Bitmap resultBitmap = this.fixOrientation(BitmapFactory.decodeByteArray(data, 0, data.length), data, this.outputFile);
            notifyPhotoSaved(this.outputFile.getAbsolutePath(), resultBitmap);
        } else {
            notifyPhotoSaved(this.outputFile.getAbsolutePath(), thumbnailBitmap);
        }

        if (sdkInt >= 29) {
            String fileName;
            if (this.activity != null) {
                try {
                    fileName = MediaNameUtils.newPhotoName();
                    String folderName = this.activity.cameraManager.getSaveLocation();
                    lastSavedPath = this.activity.cameraManager.getFile(MediaNameUtils.newPhotoName()).getAbsolutePath();
                    AppVariant.copyToMediaStore(this.activity, tempPhotoPath, fileName, folderName);
                } catch (Exception e) {
                }
            } else if (AppConfig.useCameraFolder()) {
                fileName = MediaNameUtils.newPhotoName();

                lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "Camera");
            } else {
                fileName = MediaNameUtils.newPhotoName();
                lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s camera 2" + File.separator + fileName;
                AppVariant.copyToMediaStore(CameraApplication.instance, tempPhotoPath, fileName, "s camera 2");
            }

        }
        if (this.activity != null) {
            this.activity.setSavingState(false);
        } else {
            CameraApplication.instance.sendBroadcast(new Intent("close_gallery_animation").setPackage(CameraApplication.instance.getPackageName()));
        }

    }

    /**
     * Recorder info events are ignored.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /** Set while a filter other than NONE is chosen. */
    public boolean isFilterActive;

    /** Leaving video mode while recording: the recording stops. */
    public void pauseRendering() {
        stopRecording();
    }

    /** Effect 0 is none: the renderer goes back to drawing the frame unchanged. */
    public void setEffect(int index) {
        // Any other index is ignored here. The default program is installed on the GL thread
        // through a type 2 command.
        if (index == 0) {
            postCommand(2, new DefaultEffectTask(), null);
        }
    }
}
