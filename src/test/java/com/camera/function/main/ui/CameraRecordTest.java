package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.s.camera.v2.EncoderStandIn;
import com.s.camera.v2.R;

import app.camera.preview.CameraController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraRecordTest {

    // The app's statics start as in a new process: other tests leave a camera switch half done,
    // a last click at a later time of their clock, and a coin that always refuses the test key.
    @Before
    public void freshProcess() {
        app.ui.common.GuardUtils.lastClickTime = 0;
        app.ui.common.GuardUtils.rand = new java.util.Random();
        CameraPreviewActivity.isFirstLaunch = true;
        CameraPreviewActivity.isVideoMode = false;
        CameraPreviewActivity.isCapturing2 = false;
        // About 200 MB free on the device's storage (the screen refuses to capture under 10 MB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void encoderBack() {
        EncoderStandIn.withoutInputSurface = false;
    }

    /** Repeats a user's action (the screen refuses repeats within 1 s and a test key at random) until done. */
    private static void repeat(Runnable action, BooleanSupplier done) {
        assertTrue(CameraScreen.repeat(1050, action, done));
    }

    private static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void touch(CameraPreviewActivity camera, int action) {
        long now = SystemClock.uptimeMillis();
        camera.shutterButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                camera.shutterButton.buttonX, camera.shutterButton.buttonY, 0));
    }

    /** The camera screen in video mode with its camera open (the mode switch reopens the camera). */
    private static CameraPreviewActivity videoMode() throws InterruptedException {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        repeat(() -> camera.findViewById(R.id.ib_switch_video).performClick(), () -> CameraPreviewActivity.isVideoMode);
        return CameraScreen.open(camera);
    }

    // Held in photo mode, the shutter records (the encoder stand-in, the host's silent microphone);
    // letting go stops, and the video preview opens on the file the muxer wrote, in the gallery.
    @Test
    public void longPressRecordsTheFileThatTheVideoPreviewOpens() throws Exception {
        Robolectric.setupContentProvider(ShowVideoActivityTest.Media.class, "media");
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        for (int i = 0; i < 100 && !camera.isEncodingSupported; i++) Thread.sleep(50);
        repeat(() -> {
            touch(camera, MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            if (!CameraApplication.isLongPressRecording) touch(camera, MotionEvent.ACTION_UP);
        }, () -> CameraApplication.isLongPressRecording);
        Thread.sleep(1500);
        long held = System.currentTimeMillis() - camera.tickStartTime; // the screen times it by the wall clock
        touch(camera, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("saved_media_file")).length() > 0);
        assertTrue(camera.shutterButton.isEnabled());
        int seconds = next.getIntExtra("video_time", -1);
        assertTrue(seconds >= held / 1000 && seconds <= (System.currentTimeMillis() - camera.tickStartTime) / 1000);
    }

    // A press that the system cancels (a parent takes the gesture) records nothing once the
    // long-press delay has passed.
    @Test
    public void cancelledPressStartsNoRecording() throws Exception {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        for (int i = 0; i < 100 && !camera.isEncodingSupported; i++) Thread.sleep(50);
        for (int i = 0; i < 10; i++) {
            touch(camera, MotionEvent.ACTION_DOWN);
            touch(camera, MotionEvent.ACTION_CANCEL);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertFalse(CameraApplication.isLongPressRecording);
        }
    }

    // In video mode a tap records, the gallery button pauses and resumes it, and a second tap stops: the file the muxer wrote goes into the
    // gallery (the media store), and no preview opens (only a long-press recording opens one).
    @Test
    public void tapRecordingGoesIntoTheGalleryWithoutPreview() throws Exception {
        Robolectric.setupContentProvider(ShowVideoActivityTest.Media.class, "media");
        CameraPreviewActivity camera = videoMode();
        for (int i = 0; i < 100 && !camera.isEncodingSupported; i++) Thread.sleep(50);
        Runnable tap = () -> { touch(camera, MotionEvent.ACTION_DOWN); touch(camera, MotionEvent.ACTION_UP); };
        repeat(tap, () -> camera.isAutoFocus2);
        // The recording's start tells the screen, from the GL thread, that it may be paused.
        for (int i = 0; i < 200 && !camera.isCapturing2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once recording runs, the gallery button pauses both encoders and a second tap resumes.
        camera.galleryButton.performClick();
        app.camera.core.main.record.MediaEncoder audio = camera.glRender.recordingSession.audioEncoder;
        assertTrue(CameraPreviewActivity.isPaused && audio.paused);
        camera.galleryButton.performClick();
        assertFalse(CameraPreviewActivity.isPaused || audio.paused);
        repeat(tap, () -> !camera.isAutoFocus2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File saved = ShowVideoActivityTest.Media.files.get(ShowVideoActivityTest.Media.files.size() - 1);
        assertTrue(saved.getName().startsWith("VID_") && saved.length() > 0);
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.shutterButton.isEnabled());
    }

    // A video encoder without an input surface fails the start-up probe, which turns recording
    // support off: a tap starts the recording state and says so, a second tap stops it, and no file
    // or video preview follows.
    @Test
    public void recordStartAndStopWithoutEncoderTakeTheUnsupportedPath() throws Exception {
        EncoderStandIn.withoutInputSurface = true;
        CameraPreviewActivity camera = videoMode();
        assertFalse(camera.isEncodingSupported);
        repeat(() -> { touch(camera, MotionEvent.ACTION_DOWN); touch(camera, MotionEvent.ACTION_UP); }, () -> camera.isAutoFocus2);
        assertEquals(camera.getString(R.string.not_support_media_codec), toast());
        repeat(() -> { touch(camera, MotionEvent.ACTION_DOWN); touch(camera, MotionEvent.ACTION_UP); }, () -> !camera.isAutoFocus2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(camera.getString(R.string.failed_to_save_video), toast());
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.shutterButton.isEnabled());
    }

    // A recording whose file cannot be made (a folder stands at its path) does not start, and the
    // screen says so at once.
    @Test
    public void recordingThatCannotStartSaysSo() throws Exception {
        CameraPreviewActivity camera = videoMode();
        for (int i = 0; i < 100 && !camera.isEncodingSupported; i++) Thread.sleep(50);
        assertTrue(new File(camera.glRender.tempVideoPath).mkdirs());
        repeat(() -> { touch(camera, MotionEvent.ACTION_DOWN); touch(camera, MotionEvent.ACTION_UP); }, () -> camera.isAutoFocus2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(camera.glRender.recordingSession);
        assertEquals(camera.getString(R.string.error), toast());
    }

    // The host reports little memory, so the back camera's default size is VGA (4:3). The FHD row
    // saves FHD for it; the camera, reopened in video mode, then previews (and records) at 16:9.
    @Test
    public void secondVideoSizePickedChangesTheRecordingSize() throws Exception {
        CameraPreviewActivity camera = videoMode();
        CameraController controller = camera.cameraManager2.cameraController;
        assertEquals(4 * controller.previewHeight, 3 * controller.previewWidth);
        camera.findViewById(R.id.ib_video_size).performClick();
        assertEquals(View.VISIBLE, camera.collageBar.getVisibility());
        camera.findViewById(R.id.vidoe_size_fhd_layout).performClick();
        assertEquals(View.GONE, camera.collageBar.getVisibility());
        assertEquals("video_size_fhd", PreferenceManager.getDefaultSharedPreferences(camera).getString("rear_camera_video_size", null));
        View modeSwitch = camera.findViewById(R.id.ib_switch_video);
        repeat(modeSwitch::performClick, () -> !CameraPreviewActivity.isVideoMode);
        repeat(modeSwitch::performClick, () -> CameraPreviewActivity.isVideoMode);
        CameraScreen.open(camera);
        assertEquals(16 * controller.previewHeight, 9 * controller.previewWidth);
    }

    // Which sizes the picker offers comes from the camera's lists: UHD when the back camera has a
    // 3840x2160 size (the stand-in has), 1:1 only with a 1440x1440 video size (it has none).
    @Test
    public void sizePickerOffersUhdButNotSquareForTheStandInsBackCamera() throws Exception {
        CameraPreviewActivity camera = videoMode();
        CameraPreviewActivity.updateVideoSizeOptionsVisibility(camera);
        assertEquals(View.VISIBLE, camera.videoSizeUhdLayout.getVisibility());
        assertEquals(View.GONE, camera.videoSizeSquareLayout.getVisibility());
    }

    // Held for 300 ms the shutter starts a long-press recording 350 ms later; without an encoder
    // the screen says so and stays in photo mode, and letting go has nothing to stop.
    @Test
    public void longPressRecordingWithoutEncoderSaysSoAndReleaseStopsNothing() throws Exception {
        EncoderStandIn.withoutInputSurface = true;
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        String unsupported = camera.getString(R.string.not_support_media_codec);
        repeat(() -> {
            touch(camera, MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            touch(camera, MotionEvent.ACTION_UP);
        }, () -> ShadowToast.getLatestToast() != null && unsupported.equals(toast()));
        assertFalse(CameraApplication.isLongPressRecording);
        assertFalse(CameraApplication.isLongPressStarting);
        assertFalse(CameraPreviewActivity.isVideoMode);
        assertFalse(camera.isAutoFocus2);
    }

    // Without the microphone permission a tap in video mode asks for it and records nothing.
    @Test
    public void recordingWithoutMicrophoneAsksForIt() throws Exception {
        CameraPreviewActivity camera = videoMode();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        repeat(() -> { touch(camera, MotionEvent.ACTION_DOWN); touch(camera, MotionEvent.ACTION_UP); },
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.common.code.util.UtilsTransActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(camera.isAutoFocus2);
    }
}
