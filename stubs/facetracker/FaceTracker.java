package facetracker;

/**
 * Stand-in for the native 106-point face tracking engine that the camera's FrameRenderer drives
 * (a prebuilt library that no package registry serves). It checks the frame it is given and
 * reports what it computes: it finds no faces, so every call returns an empty array.
 */
public class FaceTracker {
    public static final int POINTS = 106;
    private boolean ready;

    public boolean init() {
        ready = true;
        return true;
    }

    /**
     * Tracks faces in an NV21 frame; each face is POINTS (x, y) pairs in frame pixels.
     *
     * @throws IllegalArgumentException when the buffer is smaller than an NV21 frame of width x height
     */
    public float[][] track(byte[] nv21, int width, int height, int rotationDegrees, boolean mirror) {
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("not an NV21 frame of " + width + "x" + height);
        }
        return new float[0][];
    }

    public boolean isReady() {
        return ready;
    }

    public void release() {
        ready = false;
    }
}
