/*
 * Tracks faces in preview frames and converts their landmarks to view pixels. onPreviewFrame
 * copies each frame, stores its size, rotation and mirroring, and runs the tracker (in mode 1 on
 * every other frame only). fillLandmarks later maps the last tracked faces using the latest
 * geometry. init must run first, and release stops both until init runs again.
 */
package app.camera.core.main.face.detect;

import android.content.Context;
import android.graphics.PointF;

import com.google.mlkit.vision.face.FaceDetector;

import app.camera.core.main.face.FrameProcessor;
import facetracker.FaceTracker;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Runs the face tracker on preview frames and hands the landmarks to the renderer in view
 * coordinates. onPreviewFrame runs on the camera side, fillLandmarks on the GL thread; the
 * caller holds one lock around both.
 */
public class FrameRenderer implements FrameProcessor {
    public static final int MAX_FACES = 5;

    public final FrameProcessor.Callback callback;
    public FaceTracker tracker;
    /** Tracking mode: 0 tracks every frame, 1 every other frame. */
    public int mode;
    public int lastWidth = -1;
    public int lastHeight = -1;
    public byte[] lastFrame;
    private float[][] faces = new float[0][];
    private Rotation rotation = Rotation.NORMAL;
    private boolean mirror;
    private int frameCount;
    /** The sticker drawn with the faces: its index in the list (-1 none), GL texture (-1 none), frame data. */
    public int stickerIndex = -1;
    public int stickerTextureId = -1;
    public byte[] stickerData;
    /** Detector state, changed under lock: started, detecting, ready, and what the screen attached. */
    public final Object lock = new Object();
    public boolean started;
    public boolean detecting;
    public boolean ready;
    public FaceDetector detector;
    public FrameProcessor.Callback resultListener;

    public FrameRenderer(FrameProcessor.Callback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        tracker = new FaceTracker();
        tracker.init();
    }

    public void onPreviewFrame(int width, int height, Rotation rotation, boolean mirror, byte[] data, int orientation) {
        if (tracker == null || data == null) {
            return;
        }
        if (lastFrame == null || lastFrame.length != data.length) {
            // The copy buffer is reused and reallocated only when the frame size changes.
            lastFrame = new byte[data.length];
        }
        System.arraycopy(data, 0, lastFrame, 0, data.length);
        // Geometry is stored before the skip check, so skipped frames still update the mapping
        // while the faces stay from the last tracked frame.
        lastWidth = width;
        lastHeight = height;
        this.rotation = rotation;
        this.mirror = mirror;
        // frameCount 0 is tracked, 1 skipped, 2 tracked, and so on.
        if (mode == 1 && (frameCount++ & 1) == 1) {
            return;
        }
        // e.g. rotation 270 with orientation 180 gives 450 % 360 = 90.
        int degrees = (rotation.asInt() + orientation) % 360;
        faces = tracker.track(lastFrame, width, height, degrees, mirror);
        if (callback != null) {
            // Reported on every tracked frame, including when no faces are found.
            callback.onFacesDetected(faces.length);
        }
    }

    /**
     * Writes the landmarks of up to 5 faces into points, mapped from the frame to a view of
     * viewWidth x viewHeight in which the frame is drawn at drawWidth x drawHeight, centred.
     * Returns the number of faces written.
     */
    public int fillLandmarks(PointF[][] points, int drawWidth, int drawHeight, int viewWidth, int viewHeight) {
        // Nothing is written until a frame has arrived, since both sizes start at -1.
        if (lastWidth <= 0 || lastHeight <= 0) {
            return 0;
        }
        boolean sideways = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        float frameW = sideways ? lastHeight : lastWidth;
        float frameH = sideways ? lastWidth : lastHeight;
        float scaleX = drawWidth / frameW;
        float scaleY = drawHeight / frameH;
        float offsetX = (viewWidth - drawWidth) / 2.0F;
        float offsetY = (viewHeight - drawHeight) / 2.0F;
        // Also bounded by the rows of points; each row must hold existing PointF objects, which
        // are overwritten with set.
        int count = Math.min(Math.min(faces.length, points.length), MAX_FACES);
        for (int f = 0; f < count; f++) {
            float[] face = faces[f];
            // Landmarks are stored as x,y pairs, and a row stops at whichever runs out first:
            // points or pairs.
            for (int i = 0; i < points[f].length && 2 * i + 1 < face.length; i++) {
                float x = face[2 * i];
                float y = face[2 * i + 1];
                float rx;
                float ry;
                switch (rotation) {
                    case ROTATION_90:
                        rx = lastHeight - y;
                        ry = x;
                        break;
                    case ROTATION_180:
                        rx = lastWidth - x;
                        ry = lastHeight - y;
                        break;
                    case ROTATION_270:
                        rx = y;
                        ry = lastWidth - x;
                        break;
                    default:
                        rx = x;
                        ry = y;
                }
                // Mirroring flips across the rotated frame's width, after rotation.
                if (mirror) {
                    rx = frameW - rx;
                }
                // Example: a 640x480 frame at ROTATION_90 gives frameW 480 and frameH 640. Drawn
                // at 1080x1440 in a 1080x1920 view, the scale is 2.25 and offsetY is 240. Landmark
                // (100, 50) gives rx 430 and ry 100, so (967.5, 465), or (112.5, 465) when
                // mirrored.
                points[f][i].set(offsetX + rx * scaleX, offsetY + ry * scaleY);
            }
        }
        return count;
    }

    @Override
    public void release() {
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
        lastFrame = null;
        // With faces empty, fillLandmarks returns 0 even though the last size is kept.
        faces = new float[0][];
    }
}
