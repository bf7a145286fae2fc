/*
 * Launches CameraHomePageActivity the way the launcher does and checks where its buttons and
 * broadcasts lead. The cases are the camera button, the edit and gallery entries with their 1000
 * ms repeat guard, the show_prime_view broadcast for an unpaid user, and the face-point broadcast
 * that runs detection on a saved photo. Permissions are granted before every test, launch drains
 * the main looper before returning, and next pops the next activity start the shadow recorded. The
 * face tests talk to the screen through the static AppConfig.faceDetectFinished flag and
 * BeautyActivity.sharedFaceInfos list.
 */
package com.camera.function.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.image.singleselector.ImageProductionActivity;
import com.s.camera.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import common.util.AppConfig;
import image.beauty.com.imagebeauty.BeautyActivity;
import module.beauty.face.callback.model.FacePoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHomePageActivityTest {
    Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so media access passes whichever one the running
        // Android version checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Started as the launcher starts it: the manifest's MAIN/LAUNCHER activity.
    CameraHomePageActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the MAIN/LAUNCHER intent against the manifest and takes the first match, so the
        // test fails if another activity is the launcher entry.
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(CameraHomePageActivity.class.getName(), name);
        // The class name is set on the same intent so the screen still sees the launcher's action
        // and category.
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class, main.setClassName(app, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    Intent next(CameraHomePageActivity home) {
        // Each call removes the returned intent from the shadow's queue and gives null when
        // nothing more was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherStartsTheHomeScreen() {
        CameraHomePageActivity home = launch();
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.camera_btn).isShown());
    }

    @Test
    public void cameraEntryStartsTheCameraScreen() {
        CameraHomePageActivity home = launch();
        home.findViewById(R.id.camera_btn).performClick();
        assertEquals(CameraPreviewActivity.class.getName(), next(home).getComponent().getClassName());
        // The camera entry also records is_homepage_enter_to_camera in default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("is_homepage_enter_to_camera", false));
    }

    @Test
    public void editCardStartsThePickerAndASecondTapWithin1000msOpensNothing() throws Exception {
        CameraHomePageActivity home = launch();
        home.findViewById(R.id.edit_btn).performClick();
        assertEquals(ImageProductionActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("from_homepage_edit", false));

        // The gallery tap comes straight after the edit tap and is ignored. Sleeping 1001 ms, not
        // advancing the looper, is what lets the next tap through.
        home.findViewById(R.id.gallery_btn).performClick();
        assertNull(next(home));
        Thread.sleep(1001);
        home.findViewById(R.id.gallery_btn).performClick();
        assertEquals(ImageProductionActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void showPrimeViewOpensPrimeForAnUnpaidUser() {
        CameraHomePageActivity home = launch();
        // setPackage makes the broadcast explicit to this app so it reaches the home screen's
        // receiver.
        home.sendBroadcast(new Intent("show_prime_view").setPackage(home.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // No paid flag is set here, so the broadcast leads to PrimeActivity.
        assertEquals(PrimeActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void facePointRequestHandsPointsToBeauty() throws Exception {
        CameraHomePageActivity home = launch();
        // A skin-coloured face on a white photo.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        // The oval spans x 50 to 150 and y 30 to 170. The later check allows 5 pixels of slack on
        // each side, hence 45 to 155 and 25 to 175 before the offset.
        new Canvas(photo).drawOval(50, 30, 150, 170, skin);
        File file = new File(home.getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // These statics outlive a single test, so they are reset before the request.
        AppConfig.faceDetectFinished = false;
        BeautyActivity.setSharedFaceInfos(new java.util.ArrayList<>());

        // As BeautyActivity sends it: the photo shown at (10, 20), 200 x 200.
        home.sendBroadcast(new Intent("beauty_function_face_detect_points").setPackage(home.getPackageName())
                .putExtra("beauty_face_detect_file_path", file.getAbsolutePath())
                .putExtra("beauty_face_detect_image_width", 200f).putExtra("beauty_face_detect_image_height", 200f)
                .putExtra("beauty_face_detect_image_left", 10f).putExtra("beauty_face_detect_image_top", 20f));
        // Up to 250 rounds of draining the looper and sleeping 20 ms, about 5 s, for detection
        // elsewhere to set the flag.
        for (int i = 0; i < 250 && !AppConfig.faceDetectFinished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppConfig.faceDetectFinished);
        assertFalse(BeautyActivity.sharedFaceInfos.isEmpty());
        // The photo is shown at its own size, 200 x 200, so the only change is the shift: a point
        // found at (100, 100) is reported at (110, 120).
        for (FacePoint p : BeautyActivity.sharedFaceInfos) {
            // Inside the face, shifted by the photo's place on the Beauty screen.
            assertTrue(p.x >= 10 + 45 && p.x <= 10 + 155 && p.y >= 20 + 25 && p.y <= 20 + 175);
        }
    }

    @Test
    public void facePointRequestForAMissingPhotoStillFinishesWithNoPoints() throws Exception {
        CameraHomePageActivity home = launch();
        AppConfig.faceDetectFinished = false;
        // The file does not exist and no left or top is given, yet the handler must still set the
        // finished flag.
        home.sendBroadcast(new Intent("beauty_function_face_detect_points").setPackage(home.getPackageName())
                .putExtra("beauty_face_detect_file_path", new File(home.getFilesDir(), "gone.jpg").getAbsolutePath())
                .putExtra("beauty_face_detect_image_width", 200f).putExtra("beauty_face_detect_image_height", 200f));
        for (int i = 0; i < 100 && !AppConfig.faceDetectFinished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppConfig.faceDetectFinished);
        assertTrue(BeautyActivity.sharedFaceInfos.isEmpty());
    }
}
