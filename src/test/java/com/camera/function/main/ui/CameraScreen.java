/*
 * Helpers shared by the camera-screen tests. start builds CameraPreviewActivity with every
 * permission it needs granted. open makes the camera calls that the missing GL surface would make,
 * and repeat retries an action the screen may turn away. Tests call start first and pass its
 * result to open, since open reads the controller the activity created during setup.
 */
package com.camera.function.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.camera.preview.CameraController;

/** Starts the camera screen in tests and opens its camera as the GL surface's creation would. */
final class CameraScreen {
    private CameraScreen() {
    }

    static CameraPreviewActivity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setClass keeps the caller's action and extras but points the Intent at the screen, so
        // capture-request Intents start it too.
        intent.setClass(app, CameraPreviewActivity.class);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /**
     * Robolectric has no GL surface, whose onSurfaceCreated opens the camera (and stops first at an
     * integrity check that the test key fails). Its two camera calls are made here as it makes them.
     * openCamera itself refuses at random for a key that is not the product's, so it is asked again
     * as the screen asks again on each new surface.
     */
    static CameraPreviewActivity open(CameraPreviewActivity camera) {
        CameraController controller = camera.cameraManager2.cameraController;
        // At most 64 tries; the loop ends as soon as controller.camera is set, so a successful
        // open is never repeated.
        for (int i = 0; i < 64 && controller.camera == null; i++) {
            controller.openCamera(camera.glRender.useFrontCamera);
        }
        // Preview starts on whichever camera the loop opened, front or back as
        // glRender.useFrontCamera chose.
        controller.startPreview();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /**
     * Repeats a user's action until it takes, at most 40 times: the integrity checks turn an action
     * away at random for the test key. A pause first lets the screen's 1 s repeat-click guard pass.
     */
    static boolean repeat(long pauseMillis, Runnable action, BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            // There is no pause before the first try, and none at all when pauseMillis is 0, as
            // the flash test passes.
            if (i > 0 && pauseMillis > 0) {
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException e) {
                    // Rethrown unchecked, so the method needs no throws clause.
                    throw new IllegalStateException(e);
                }
                // Moves the looper's clock by the same pause, so messages delayed on the main
                // looper come due as they would after the real wait.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMillis));
            }
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last try, so the result tells whether the action took.
        return done.getAsBoolean();
    }
}
