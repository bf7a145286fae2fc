/*
 * In onCreate, stores the application instance and context, the package name and the device memory
 * in MB in static fields. It sets up DisplayUtils and starts tracking activities through lifecycle
 * callbacks. The many other static fields are plain holders with no logic here; the parts of the
 * app that read and write them share them for as long as the process lives.
 */
package com.camera.function.main.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.DisplayUtils;

/** The app: holds the application context and the camera state screens share. */
public class CameraApplication extends Application {
    public static CameraApplication instance;
    public static Context appContext;
    /** Key the integrity checks compare: the app's package name. */
    public static String appKey;
    /** Device memory in MB (about 1 GB, 2 GB ... pick photo and video sizes). */
    public static long totalMemory;

    /** The resumed activities, oldest first. */
    public static final List<Activity> activities = new ArrayList<>();

    // Camera state shared by the preview, its panels and the renderer
    public static int maxZoom;
    /**
     * Defaults to 10 until some other code changes it.
     */
    public static float zoomSteps = 10f;
    public static boolean flashOn, frontFlashOn, forceFullScreenRatio;
    public static boolean isLongPressRecording, isLongPressStarting, isBurstShooting, isTimerRunning;
    public static boolean isCameraBusy, isSlideLocked, isZoomLocked, isFlipNeedChange;
    public static boolean scenesEffectOn, faceDetectorActive, faceTrackerReady, locationChecked;
    public static boolean needsCleanup, needsRestart, skipCaptureEffect;
    public static boolean stickerApplied, stickerSelected, stickerFrameEnabled;
    public static boolean previewLogEnabled;
    public static int previewFrameWidth, previewFrameHeight;
    /**
     * These lists are final but can be changed, so every user shares one instance for the whole
     * process.
     */
    public static final List<YuvImage> previewFrames = new ArrayList<>();
    public static final List<String> burstPhotos = new ArrayList<>();
    public static List<Camera.Size> videoSizes;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are set before any activity is created, so screens can read them from their own
        // onCreate.
        instance = this;
        appContext = getApplicationContext();
        appKey = getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes. Dividing by 1024 × 1024 turns 3,000,000,000 into 2861 MB.
        totalMemory = info.totalMem / (1024 * 1024);
        DisplayUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Removing before adding keeps each activity in the list once and moves it to the end,
            // for both create and resume.
            @Override public void onActivityCreated(Activity a, Bundle b) { activities.remove(a); activities.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { activities.remove(a); activities.add(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            // A destroyed activity is dropped, so the static list does not keep it alive.
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
    }
}
