/*
 * Smoke tests for the camera screen under Robolectric. One builds it from a plain launch Intent
 * with all four permissions granted, then checks that it stays open and has inflated its R.id.tpb
 * view. The other goes through CameraScreen to open the camera by hand, then checks that the
 * controller holds device 0 with its preview running.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    // Started with the Intent the home screen's camera entry sends, permissions granted.
    @Test
    public void cameraScreenStarts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                new Intent(app, CameraPreviewActivity.class)).setup().get();
        // Draining the main looper runs the work the screen posted during setup, so the checks
        // below also see anything that work did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        assertNotNull(camera.findViewById(R.id.tpb));
    }

    @Test
    public void cameraOpensTheBackCameraAndPreviews() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        android.hardware.Camera device = camera.cameraManager2.cameraController.camera;
        assertNotNull(device);
        // CameraDeviceStandIn.of reads the state behind the platform Camera object. Id 0 is the
        // back camera, the one a fresh start opens; the switch test expects id 1 for the front
        // camera.
        assertEquals(0, com.s.camera.v2.CameraDeviceStandIn.of(device).getId());
        assertTrue(com.s.camera.v2.CameraDeviceStandIn.of(device).isPreviewing());
    }
}
