/*
 * Each opened Camera is an instance made by Robolectric whose shadow keeps the camera id and the
 * parameters as one flattened string, starting from DEFAULTS. getParameters rebuilds a Parameters
 * object from that string and setParameters replaces it, so edits only count once they are set.
 * Preview frames, focus answers and picture callbacks all go through a main-looper Handler, so
 * nothing arrives until the test idles or advances that looper. Preview frames come from a 33 ms
 * timer that re-arms itself while previewing is true, and takePicture sets it false. Static
 * counters let tests see what the app did, and the resetter clears lastOpenedId, pictures and
 * exposures between tests.
 */
package com.s.camera.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

/**
 * Stands in for the camera device (android.hardware.Camera, API 1), which this machine lacks:
 * one back camera (id 0, orientation 90) and one front camera (id 1, orientation 270) with
 * picture, preview and video size lists, flash and focus modes, zoom and exposure bounds.
 * getParameters hands out a copy of what setParameters last kept. While previewing, each queued
 * callback buffer is filled with an NV21 frame of the preview size (every 33 ms of the main
 * looper's clock) and handed to the buffered callback. takePicture calls the shutter callback,
 * then the JPEG callback (both posted to the main looper) with a JPEG of the set picture size carrying an EXIF orientation (from
 * the set rotation, else the camera's orientation). Frames and pictures are drawn from the image
 * file that the system property camera.device.image names, else from a drawn test card.
 * autoFocus answers success. Installed for the tests and the start command by
 * robolectric.properties.
 */
@Implements(Camera.class)
public class CameraDeviceStandIn {
    /**
     * Written in the key=value; form that Camera.Parameters.unflatten reads. Every newly opened
     * camera starts from it, so parameters set on one camera never carry over to the next open.
     */
    static final String DEFAULTS = "preview-format=yuv420sp;preview-format-values=yuv420sp;"
            + "picture-format=jpeg;picture-format-values=jpeg;jpeg-quality=90;"
            + "preview-size=640x480;preview-size-values=1920x1080,1280x720,960x720,640x480,320x240;"
            + "picture-size=1600x1200;picture-size-values=3840x2160,1920x1080,1600x1200,1280x960,640x480;"
            + "video-size=1280x720;video-size-values=1920x1080,1280x720,640x480;"
            + "preview-frame-rate=30;preview-fps-range=10000,30000;preview-fps-range-values=(10000,30000);"
            + "flash-mode=off;flash-mode-values=off,on,auto,torch;"
            + "focus-mode=auto;focus-mode-values=auto,continuous-picture,continuous-video,infinity;"
            + "zoom-supported=true;max-zoom=60;zoom=0;zoom-ratios=" + zoomRatios() + ";smooth-zoom-supported=false;"
            + "exposure-compensation=0;max-exposure-compensation=12;min-exposure-compensation=-12;"
            + "exposure-compensation-step=0.166667;auto-exposure-lock-supported=true;"
            + "auto-whitebalance-lock-supported=true;whitebalance=auto;whitebalance-values=auto,daylight;"
            + "antibanding=auto;antibanding-values=off,50hz,60hz,auto;max-num-focus-areas=1;"
            + "max-num-metering-areas=1;max-num-detected-faces-hw=0;video-stabilization-supported=false";
    /**
     * Indexed by camera id: 90 for the back camera (0) and 270 for the front one (1).
     * getCameraInfo reports it, and takePicture falls back to it when no rotation is set.
     */
    static final int[] ORIENTATION = {90, 270};

    /** 61 zoom steps from 1x to 5x as a phone reports them: index 15 is 2x, 30 is 3x. */
    private static String zoomRatios() {
        StringBuilder ratios = new StringBuilder("100");
        // Integer division truncates (i x 100 + 7) / 15. i = 1 gives 107. i = 15 gives 1507 / 15 =
        // 100, so 200. i = 60 gives 6007 / 15 = 400, so 500, matching max-zoom=60.
        for (int i = 1; i <= 60; i++) ratios.append(',').append(100 + (i * 100 + 7) / 15);
        return ratios.toString();
    }

    /**
     * Stays -1 until a camera is opened; open sets it to the requested id.
     */
    public static int lastOpenedId = -1;
    /**
     * Counts the JPEGs made. It rises inside the posted picture task, so only once the main looper
     * has run that task.
     */
    public static int pictures;
    /** The exposure compensation set at each takePicture, in order. */
    public static final java.util.List<Integer> exposures = new java.util.ArrayList<>();
    /** The main looper's uptime at the last takePicture. */
    public static long lastPictureAt;

    /**
     * The Camera this shadow belongs to. It is passed back as the camera argument of every
     * callback and is needed to construct Parameters.
     */
    private Camera realCamera;
    private int id;
    private String kept;
    private boolean previewing;
    private boolean released;
    private Camera.PreviewCallback callback;
    /**
     * Buffers the app queued for preview frames, used oldest first; each delivered frame uses up
     * one buffer.
     */
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();
    /**
     * A main-looper handler, so frames and callbacks run on the test's main thread in looper
     * order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs between tests. lastPictureAt is not reset.
     */
    @Resetter
    public static void reset() {
        lastOpenedId = -1;
        pictures = 0;
        exposures.clear();
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Ids outside 0..1 throw, matching the two cameras getNumberOfCameras reports.
        if (cameraId < 0 || cameraId > 1) throw new RuntimeException("Unknown camera ID");
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = ORIENTATION[cameraId];
        info.canDisableShutterSound = true;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (cameraId < 0 || cameraId > 1) throw new RuntimeException("Fail to connect to camera service");
        // Shadow.newInstanceOf makes the Camera without running its real constructor. extract
        // returns this class's shadow for it, where the id and parameters are then stored.
        Camera camera = Shadow.newInstanceOf(Camera.class);
        CameraDeviceStandIn device = Shadow.extract(camera);
        device.realCamera = camera;
        device.id = cameraId;
        device.kept = DEFAULTS;
        lastOpenedId = cameraId;
        return camera;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    public static CameraDeviceStandIn of(Camera camera) {
        return Shadow.extract(camera);
    }

    public int getId() {
        return id;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isReleased() {
        return released;
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        // Camera.Parameters has no public constructor, so it is built by reflection with the
        // owning camera. Each call returns a fresh object built from kept.
        Camera.Parameters params = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ClassParameter.from(Camera.class, realCamera));
        params.unflatten(kept);
        return params;
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        // Keeps the whole flattened set, including keys not in DEFAULTS, so a later getParameters
        // sees every value set here.
        kept = params.flatten();
    }

    @Implementation
    protected void setPreviewDisplay(SurfaceHolder holder) {
    }

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
    }

    @Implementation
    protected void setDisplayOrientation(int degrees) {
    }

    @Implementation
    protected boolean enableShutterSound(boolean enabled) {
        return true;
    }

    @Implementation
    protected void startPreview() {
        // The guard stops a repeated startPreview from starting a second frame timer.
        if (!previewing) {
            previewing = true;
            handler.postDelayed(this::frame, 33);
        }
    }

    @Implementation
    protected void stopPreview() {
        previewing = false;
    }

    @Implementation
    protected void release() {
        // release stops frames but keeps the parameters. released is read only through isReleased.
        previewing = false;
        released = true;
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        callback = cb;
        // Clears the queued buffers, so buffers must be added after the callback is set or they
        // are lost.
        buffers.clear();
    }

    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        buffers.add(buffer);
    }

    /**
     * A frame needs a callback and an oldest buffer of at least width x height x 3 / 2 bytes; 640
     * x 480 needs 460800. Otherwise nothing is delivered or dequeued on this tick, but the timer
     * still re-arms.
     */
    private void frame() {
        // Returning without re-posting is what ends the timer after stopPreview, release or
        // takePicture.
        if (!previewing) return;
        Camera.Size size = getParameters().getPreviewSize();
        byte[] buffer = buffers.peek();
        if (callback != null && buffer != null && buffer.length >= size.width * size.height * 3 / 2) {
            buffers.poll();
            toNv21(scene(size.width, size.height), buffer);
            callback.onPreviewFrame(buffer, realCamera);
        }
        handler.postDelayed(this::frame, 33);
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback cb) {
        // The answer is posted, not called directly, so it arrives after autoFocus has returned.
        handler.post(() -> cb.onAutoFocus(true, realCamera));
    }

    @Implementation
    protected void cancelAutoFocus() {
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // Ends the preview, so frames stop until startPreview is called again.
        previewing = false;
        // Recorded from the parameters set at the moment of the call, not when the callback later
        // runs.
        exposures.add(getParameters().getExposureCompensation());
        lastPictureAt = android.os.SystemClock.uptimeMillis();
        // The callbacks run in the order shutter, raw, postview, jpeg, each skipped if null. raw
        // and postview receive null data.
        handler.post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, realCamera);
            if (postview != null) postview.onPictureTaken(null, realCamera);
            Camera.Parameters params = getParameters();
            Camera.Size size = params.getPictureSize();
            int rotation = params.getInt("rotation");
            // A negative rotation falls back to the camera's own orientation, so pictures default
            // to 90 on the back camera and 270 on the front.
            if (rotation < 0) rotation = ORIENTATION[id];
            byte[] data = jpeg(scene(size.width, size.height), rotation);
            // Counted before the jpeg callback runs, so that callback already sees the new count.
            pictures++;
            if (jpeg != null) jpeg.onPictureTaken(data, realCamera);
        });
    }

    /** The run's image (camera.device.image) fitted to width x height, else a test card. */
    static Bitmap scene(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        String path = System.getProperty("camera.device.image");
        // The file is read again for every frame and every picture. An unset property, or a file
        // BitmapFactory cannot decode, both lead to the test card.
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image != null) {
            // A null source rect takes the whole image and stretches it to width x height, without
            // keeping its aspect.
            canvas.drawBitmap(image, null, new android.graphics.Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
        int[] bars = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE};
        Paint paint = new Paint();
        for (int i = 0; i < bars.length; i++) {
            paint.setColor(bars[i]);
            // Seven vertical bars with edges at width x i / 7, rounded down. At 640 wide they fall
            // at 91, 182, 274, 365, 457, 548 and 640, so the last bar ends exactly at the edge.
            canvas.drawRect(width * i / bars.length, 0, width * (i + 1) / bars.length, height, paint);
        }
        return out;
    }

    /**
     * out must hold at least w x h x 3 / 2 bytes: a full luma plane, then one chroma pair for each
     * 2 x 2 block.
     */
    static void toNv21(Bitmap bitmap, byte[] out) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // Chroma starts right after the w x h luma plane and advances two bytes for each pixel on
        // an even row and even column.
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer luma. White (255, 255, 255) gives ((220 x 255 + 128) >> 8) + 16 = 219 +
                // 16 = 235.
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2 x 2 block, not averaged over
                // the block.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // NV21 stores V first, then U. For grey input both are 128; white gives ((0 +
                    // 128) >> 8) + 128 = 128.
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** JPEG of the bitmap with an APP1 EXIF segment holding only the orientation tag. */
    static byte[] jpeg(Bitmap bitmap, int rotation) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] plain = stream.toByteArray();
        // Maps the rotation to its EXIF orientation value: 90 gives 6, 180 gives 3, 270 gives 8,
        // and any other value, 0 included, gives 1.
        int orientation = rotation == 90 ? 6 : rotation == 180 ? 3 : rotation == 270 ? 8 : 1;
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0,
                0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The segment is spliced in right after the JPEG's two-byte start-of-image marker, ahead
        // of the encoder's own segments.
        out.write(plain, 0, 2);
        out.write(exif, 0, exif.length);
        out.write(plain, 2, plain.length - 2);
        return out.toByteArray();
    }
}
