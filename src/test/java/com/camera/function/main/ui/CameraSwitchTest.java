/*
 * Tests of the camera screen's controls and start-up paths: capture Intents from other apps,
 * switching to the front camera, the flash cycle, the 4:3 ratio button, zoom by volume keys and
 * the lens button, and a refused camera permission. No GL thread runs, so work the screen queues
 * for it stays in glRender.postedRunnables. The tests peek at or poll that queue and make its
 * camera calls themselves. Native graphics mode gives bitmaps real pixels, which the ratio test
 * hands to the blur step.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.camera.function.main.glessential.GLRender;
import com.common.code.util.UtilsTransActivity;
import com.s.camera.v2.CameraDeviceStandIn;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.camera.preview.callbacks.CaptureResultRunnable;
import app.ui.common.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSwitchTest {

    /**
     * Reads the parameters from the device the controller holds now, so each call sees the latest
     * settings and the newest device.
     */
    private static Camera.Parameters params(CameraPreviewActivity camera) {
        return camera.cameraManager2.cameraController.camera.getParameters();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Another app's photo request resolves to the camera, which notes it for the photo it returns;
    // a video request takes the plain path. Both screens reach RESUMED.
    @Test
    public void captureIntentsStartTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The resolver answers ACTION_IMAGE_CAPTURE with the camera screen.
        assertEquals(CameraPreviewActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0).activityInfo.name);
        CameraPreviewActivity video = CameraScreen.start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        assertEquals(Lifecycle.State.RESUMED, video.getLifecycle().getCurrentState());
        // The video request leaves deal_with_third_party_camera_photo unset, so the default false
        // comes back.
        assertFalse(prefs.getBoolean("deal_with_third_party_camera_photo", false));
        CameraPreviewActivity photo = CameraScreen.start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(Lifecycle.State.RESUMED, photo.getLifecycle().getCurrentState());
        // Only the photo request sets the flag; the video screen above proved it does not.
        assertTrue(prefs.getBoolean("deal_with_third_party_camera_photo", false));
    }

    // The switch button queues the switch for the GL thread (CaptureResultRunnable). Its first step
    // reads the GL frame back, so its one camera call, made 500 ms later, is made here as it makes it.
    @Test
    public void switchButtonReopensTheFrontCamera() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        Camera rear = camera.cameraManager2.cameraController.camera;
        camera.findViewById(R.id.ib_switch_camera).performClick();
        // peek leaves the command in the queue; only its payload type is checked.
        GLRender.RenderCommand queued = camera.glRender.postedRunnables.peek();
        assertTrue(queued.payload instanceof CaptureResultRunnable);
        camera.cameraManager2.startPreview();
        // A refused open is asked again by the next GL surface, as CameraScreen.open does.
        CameraScreen.open(camera);
        CameraPreviewActivity.isFirstLaunch = true; // the runnable's last step
        Camera front = camera.cameraManager2.cameraController.camera;
        // The rear device is released, and the front one, id 1, is open and previewing.
        assertTrue(CameraDeviceStandIn.of(rear).isReleased());
        assertEquals(1, CameraDeviceStandIn.of(front).getId());
        assertTrue(CameraDeviceStandIn.of(front).isPreviewing());
        assertTrue(camera.glRender.useFrontCamera);
        // The switch button shows its selected state while the front camera is in use.
        assertTrue(camera.switchCameraButton.isSelected());
    }

    // Clicks the flash button until the mode moves on (the integrity check ignores a click at random).
    private static String nextFlash(CameraPreviewActivity camera) {
        // Compares with the mode before the click, so a click the screen ignored counts as not
        // taken and is repeated.
        String before = camera.flashMode;
        CameraScreen.repeat(0, camera.findViewById(R.id.ib_flash)::performClick, () -> !before.equals(camera.flashMode));
        return camera.flashMode;
    }

    @Test
    public void flashButtonCyclesTheFlashMode() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        // The four arrays line up by index: the saved mode, the Camera.Parameters flash value and
        // the icon for each step. Starting from flash_off, four clicks walk auto, on, torch and
        // back to off.
        String[] modes = {"flash_auto", "flash_on", "flash_torch", "flash_off"};
        String[] device = {"auto", "on", "torch", "off"};
        int[] icons = {R.drawable.ic_flash_auto, R.drawable.ic_flash_on, R.drawable.ic_food_flash_torch, R.drawable.ic_flash_off};
        assertEquals("flash_off", camera.flashMode);
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], nextFlash(camera));
            assertEquals(device[i], params(camera).getFlashMode());
            // getCreatedFromResId gives the drawable resource the button's icon was made from.
            assertEquals(icons[i], shadowOf(camera.flashButton2.getDrawable()).getCreatedFromResId());
            // Each step is also saved under preference_flash.
            assertEquals(modes[i], prefs.getString("preference_flash", ""));
        }
    }

    // The 4:3 button saves a 4:3 size for the rear camera and queues the blur snapshot for the GL
    // thread (CaptureBlurTask). Its frame read needs GL, so its next step gets a frame here; the
    // GL-queued steps after it need none and run as onDrawFrame runs them.
    @Test
    public void ratioButtonResizesCameraAndPreview() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        camera.findViewById(R.id.ib_ratio_4x3).performClick();
        // The size is saved as width and height separated by a space; for example, "1440 1080"
        // gives 1.333, within 0.05 of 4/3.
        String saved = PreferenceManager.getDefaultSharedPreferences(camera).getString("rear_camera_resolution", " ");
        String[] wh = saved.split(" ");
        assertEquals(4 / 3.0, Double.parseDouble(wh[0]) / Double.parseDouble(wh[1]), 0.05);
        // poll removes the blur task, so that runQueue later runs only what the following steps
        // queued.
        GLRender.RenderCommand queued = camera.glRender.postedRunnables.poll();
        CameraPreviewActivity.CaptureBlurTask blur = (CameraPreviewActivity.CaptureBlurTask) queued.payload;
        // LayoutAnimTask takes the blur task and a bitmap; an empty 120x160 one is given as the
        // frame.
        Bitmap frame = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        camera.runOnUiThread(new CameraPreviewActivity.LayoutAnimTask(blur, frame));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // GLQueueTask, 120 ms on
        // Runs the queued steps on this thread as onDrawFrame would.
        camera.glRender.runQueue(camera.glRender.postedRunnables);
        // Opened again as a new GL surface would, so the sizes below are read from a running
        // device.
        CameraScreen.open(camera);
        idle();
        Camera.Size preview = params(camera).getPreviewSize();
        Camera.Size picture = params(camera).getPictureSize();
        assertEquals(4 / 3.0, (double) preview.width / preview.height, 0.05);
        // The picture size must be exactly the saved one, in the same "width height" form.
        assertEquals(saved, picture.width + " " + picture.height);
        // The preview view's height becomes the screen width x 4 / 3, in integer math with the
        // multiplication first; for example, 1080 * 4 / 3 = 1440.
        assertEquals(DisplayUtils.getScreenWidth() * 4 / 3, camera.findViewById(R.id.preview).getLayoutParams().height);
        // The renderer still points at this activity after the ratio change.
        assertTrue(camera.glRender.activity == camera);
    }

    // With the volume keys set to zoom, each press steps the camera's zoom index.
    @Test
    public void volumeKeysZoom() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        // Set after the screen started, so the setting must take effect at key time.
        PreferenceManager.getDefaultSharedPreferences(camera).edit().putString("preference_volume", "volume_zoom").apply();
        // Starting from index 0, up, up and down leaves the zoom index at 1 + 1 - 1 = 1.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            idle();
        }
        assertEquals(1, params(camera).getZoom());
    }

    // The rear lens button steps 1x -> 2x -> 3x: the camera's zoom ratio follows.
    @Test
    public void lensButtonZooms2xAnd3x() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        for (int ratio : new int[]{200, 300}) {
            camera.findViewById(R.id.rear_zoom).performClick();
            // Camera zoom ratios are in hundredths, so 200 and 300 are 2x and 3x. The ratio is
            // looked up at the current zoom index.
            assertEquals(ratio, (int) params(camera).getZoomRatios().get(params(camera).getZoom()));
        }
    }

    // In the system's dialog the user allows storage and refuses the camera; forever=true is
    // "don't ask again".
    private static CameraPreviewActivity refuseCamera(boolean forever) {
        Application app = RuntimeEnvironment.getApplication();
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        // Denied after the screen started, so the next focus check finds the camera permission
        // missing.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Regaining window focus makes the screen check its permissions again.
        camera.onWindowFocusChanged(true);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), request.getComponent().getClassName());
        UtilsTransActivity dialog = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        // The answers are built from what the dialog actually asked, so the test does not depend
        // on which permissions it requests together.
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            answers[i] = asked[i].equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The rationale flag tells a plain refusal (true) from "don't ask again" (false), which
        // the screen handles differently.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, !forever);
        // Delivers the answers as the system would, with the dialog's own request code.
        dialog.onRequestPermissionsResult(UtilsTransActivity.REQUEST_CODE, asked, answers);
        idle();
        return camera;
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        // A plain refusal finishes the screen.
        assertTrue(refuseCamera(false).isFinishing());
    }

    @Test
    public void cameraPermissionDeniedForeverShowsTheSettingsDialog() {
        CameraPreviewActivity camera = refuseCamera(true);
        // Refused forever, the screen stays open and shows its settings dialog instead.
        assertFalse(camera.isFinishing());
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The message is read from the dialog's standard android.R.id.message view.
        assertEquals(camera.getString(R.string.camera_permission_denied_forever_message),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }
}
