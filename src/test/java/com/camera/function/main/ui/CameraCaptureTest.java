/*
 * Exercises CameraPreviewActivity's capture paths end to end: the shutter, the volume key with a
 * self-timer, another app's IMAGE_CAPTURE request, the front camera, HDR bracketing and the 2x2
 * collage. CameraScreen.start and open bring the screen up, CameraScreen.repeat retries a step
 * until a condition holds, and CameraDeviceStandIn.pictures counts the pictures taken. Before each
 * test the counter is zeroed and StatFs reports ample free storage. shoot and awaitPhoto split a
 * capture into tapping until a picture is counted and then waiting until the saved temp.jpg
 * decodes. nextGalleryCopy captures the bytes of the screen's next MediaStore insert.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.CameraDeviceStandIn;
import com.s.camera.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureTest {

    /**
     * Every shot is saved here, and its modification time tells a new photo from an old one.
     */
    private final File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.jpg");

    @Before
    public void freeSpace() {
        // The shutter refuses to shoot with under 10 MB free; this device has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The counter is static, so it is zeroed to count only this test's pictures.
        CameraDeviceStandIn.pictures = 0;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tapShutter(CameraPreviewActivity camera) {
        try {
            Thread.sleep(1001); // a second tap within a second is taken as a repeat and ignored
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View shutter = camera.findViewById(R.id.tpb);
        // The touch uses the coordinates shutterButton holds in buttonX and buttonY, so it lands
        // where the button reacts.
        float x = camera.shutterButton.buttonX, y = camera.shutterButton.buttonY;
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN at 0 and UP at 50 ms make a short tap rather than a long press.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the shutter until the camera takes a picture, and returns the photo that it saves. */
    private Bitmap shoot(CameraPreviewActivity camera) throws InterruptedException {
        // Set one second back so a file written within the file system's time granularity still
        // counts as new.
        long start = System.currentTimeMillis() - 1000;
        // Keeps tapping and idling 200 ms until the counter shows a picture, failing if repeat
        // reports it never did.
        assertTrue(CameraScreen.repeat(0, () -> {
            tapShutter(camera);
            idle(200);
        }, () -> CameraDeviceStandIn.pictures > 0));
        return awaitPhoto(start);
    }

    /** The JPEG is handled on its own thread: idle the main looper until the saved photo is there. */
    private Bitmap awaitPhoto(long after) throws InterruptedException {
        // Up to 600 rounds with a 25 ms sleep each, roughly 15 s of wall time.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 10 == 9) idle(130); // each burst shot waits 120 ms on the main looper
            // A new modification time and a non-zero length show that writing began. The extra
            // sleep and idle let it finish, and a null decode means the file was still partial, so
            // polling continues.
            if (photo.lastModified() >= after && photo.length() > 0) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
                if (bitmap != null) return bitmap;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no photo saved");
    }

    /** What the screen's next MediaStore insert receives (a first start inserts a test.jpg before). */
    private static ByteArrayOutputStream nextGalleryCopy(CameraPreviewActivity camera) {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Insert ids are handed out in order, so the next insert's id is the current count plus
        // one; whatever the screen writes to that Uri lands in copy.
        shadowOf(camera.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(camera.getContentResolver()).getInsertStatements().size() + 1), copy);
        return copy;
    }

    // A tap on the shutter takes the picture 120 ms later and saves the camera's JPEG, with its
    // orientation tag, to the temp file, and copies that file to the gallery once written; the
    // gallery thumbnail shows it upright.
    @Test
    public void shutterSavesCameraJpeg() throws Exception {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        ByteArrayOutputStream gallery = nextGalleryCopy(camera);
        long start = System.currentTimeMillis() - 1000;
        // An array cell lets the lambda keep the uptime of the latest tap.
        long[] tapped = {0};
        assertTrue(CameraScreen.repeat(0, () -> {
            // Recorded before each tap, so the last value belongs to the tap that produced the
            // picture.
            tapped[0] = android.os.SystemClock.uptimeMillis();
            tapShutter(camera);
            idle(200);
        }, () -> CameraDeviceStandIn.pictures > 0));
        // The picture follows its tap by at least 120 ms.
        assertTrue(CameraDeviceStandIn.lastPictureAt - tapped[0] >= 120);
        Bitmap saved = awaitPhoto(start);
        // The saved JPEG keeps the camera's unrotated picture size; orientation is carried only by
        // the EXIF tag.
        android.hardware.Camera.Size size = camera.cameraManager2.cameraController.camera.getParameters().getPictureSize();
        assertEquals(size.width, saved.getWidth());
        assertEquals(size.height, saved.getHeight());
        int rotation = camera.cameraManager2.cameraController.camera.getParameters().getInt("rotation");
        // Rotation 90 must map to ORIENTATION_ROTATE_90; any other rotation is expected to map to
        // ORIENTATION_ROTATE_270.
        assertEquals(rotation == 90 ? ExifInterface.ORIENTATION_ROTATE_90 : ExifInterface.ORIENTATION_ROTATE_270,
                new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        Bitmap thumb = ((BitmapDrawable) camera.galleryButton.getDrawable()).getBitmap();
        // Taller than wide, so the EXIF rotation was applied to the thumbnail.
        assertTrue(thumb.getHeight() > thumb.getWidth());
        assertEquals(1, CameraDeviceStandIn.pictures);
        // The gallery copy matches the temp file byte for byte.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), gallery.toByteArray()));
    }

    // An unpaid user with a premium filter chosen is sent to the prime offer; nothing is captured.
    @Test
    public void premiumFilterUnpaidDoesNotCapture() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        // take_filter_photo_to_prime marks the chosen filter as premium for this unpaid user.
        PreferenceManager.getDefaultSharedPreferences(camera).edit().putBoolean("take_filter_photo_to_prime", true).commit();
        // Tapping repeats until a show_prime_view broadcast has been recorded.
        assertTrue(CameraScreen.repeat(0, () -> tapShutter(camera), () -> shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().anyMatch(i -> "show_prime_view".equals(i.getAction()))));
        // Two more seconds of looper time would let any delayed capture run, and none may.
        idle(2000);
        assertEquals(0, CameraDeviceStandIn.pictures);
        assertFalse(photo.exists());
    }

    private static void volumeKey(CameraPreviewActivity camera) {
        // Calls onKeyDown directly with volume up, which the screen handles as a shutter press.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    }

    // With the 3 s self-timer the press only starts the countdown; the picture follows 3 s later.
    @Test
    public void timerDelaysCapture() throws Exception {
        // The timer is a string of seconds, stored before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_timer", "3").commit();
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        long start = System.currentTimeMillis() - 1000;
        // A non-null focusHideTask is taken as the sign that the press was accepted and the
        // countdown began.
        assertTrue(CameraScreen.repeat(0, () -> volumeKey(camera), () -> camera.focusHideTask != null));
        long pressed = System.nanoTime();
        assertEquals(0, CameraDeviceStandIn.pictures);
        Bitmap saved = awaitPhoto(start);
        // At least 2900 ms of wall time, 3 s less a 100 ms margin, passed between the press and
        // the saved photo.
        assertTrue((System.nanoTime() - pressed) / 1000000 >= 2900);
        assertEquals(1, CameraDeviceStandIn.pictures);
    }

    // Another app's IMAGE_CAPTURE request: a tap on the floating shutter writes the upright photo
    // to the caller's output Uri and returns RESULT_OK.
    @Test
    public void imageCaptureRequestGetsItsFile() throws Exception {
        // The caller's output extra is a file Uri in the cache dir, where the returned photo is
        // read from.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra("output", Uri.fromFile(out))));
        // The tap goes to the floating shutter at (5, 5), inside that button.
        View floating = camera.findViewById(R.id.floating_camera_button);
        assertTrue(CameraScreen.repeat(0, () -> {
            floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            floating.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 5, 5, 0));
            idle(200);
        }, () -> CameraDeviceStandIn.pictures > 0));
        // Polls for up to about 15 s for the screen to finish with its result.
        for (int i = 0; i < 600 && !camera.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap given = BitmapFactory.decodeFile(out.getPath());
        // The photo handed back is upright, taller than wide.
        assertTrue(given.getHeight() > given.getWidth());
    }
    // The front camera's photo is saved mirrored (beauty off, so it is saved without GL). The scene's
    // top half is red: upright it lies on the left for rotation 270 (right for 90), mirrored on the other side.
    @Test
    public void frontCameraPhotoIsMirrored() throws Exception {
        // A 40 x 30 card, red in rows 0 to 14 and blue below, saved as PNG.
        File scene = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.png");
        Bitmap card = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        new android.graphics.Canvas(card).drawRect(0, 0, 40, 15, paint(Color.RED));
        try (FileOutputStream out = new FileOutputStream(scene)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera.device.image property points the camera device at this scene; finally clears
        // it so no later test sees it.
        System.setProperty("camera.device.image", scene.getPath());
        try {
            // Stored before the screen starts, so it opens the front camera with beauty level 0.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("preference_default_camera", "default_front_camera")
                    .putInt("preference_front_beauty_level", 0).commit();
            CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
            // Camera id 1 is the one opened here.
            assertEquals(1, CameraDeviceStandIn.lastOpenedId);
            Bitmap saved = shoot(camera);
            int rotation = camera.cameraManager2.cameraController.camera.getParameters().getInt("rotation");
            int y = saved.getHeight() / 2;
            // Samples the middle row at 1/8 and 7/8 of the width, well inside each half.
            int left = saved.getPixel(saved.getWidth() / 8, y), right = saved.getPixel(saved.getWidth() * 7 / 8, y);
            // For rotation 270 the red top lies on the left when upright, and mirroring moves it
            // right, so the right sample is red and the left blue; rotation 90 swaps them.
            assertTrue(Color.red(rotation == 270 ? right : left) > 200);
            assertTrue(Color.blue(rotation == 270 ? left : right) > 200);
        } finally {
            System.clearProperty("camera.device.image");
        }
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    // HDR from the "more" panel: one press takes three pictures bracketed around the set exposure
    // (base, one step under, one over), HDRProcessor merges them and one photo is saved.
    @Test
    public void hdrBracketsThreeExposuresIntoOnePhoto() throws Exception {
        ShadowSystemProperties.override("dalvik.vm.heapsize", "256m"); // a device with a large heap
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        // Opens the more panel; its adapter is then driven directly rather than through list
        // layout.
        camera.findViewById(R.id.ib_more).performClick();
        RecyclerView list = camera.findViewById(R.id.rv_more);
        RecyclerView.ViewHolder item = camera.moreAdapter.onCreateViewHolder(list, 0);
        // Position 1 is the HDR item, confirmed by isHdrOn after the click.
        camera.moreAdapter.onBindViewHolder(item, 1);
        item.itemView.performClick();
        assertTrue(camera.isHdrOn());
        // shoot returns after the first picture, and the loop below waits for the other two.
        Bitmap saved = shoot(camera);
        for (int i = 0; i < 40 && CameraDeviceStandIn.pictures < 3; i++) idle(130);
        assertEquals(3, CameraDeviceStandIn.pictures);
        // Three distinct exposure values show the shots were bracketed, not repeated.
        assertEquals(3, new java.util.HashSet<>(CameraDeviceStandIn.exposures).size());
        // The merged photo's width equals the picture height, so it was saved rotated upright.
        assertEquals(camera.cameraManager2.cameraController.camera.getParameters().getPictureSize().height, saved.getWidth());
    }

    // The 2x2 collage: the fourth frame handed to the screen's collage controller builds one square
    // JPEG of the four frames (each a centred square) in temp.jpg, and the gallery gets a copy of it.
    @Test
    public void fourShotCollageWritesOneSquareJpeg() throws Exception {
        // Only start: no camera is opened, because frames go straight to the collage controller.
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        ByteArrayOutputStream gallery = nextGalleryCopy(camera);
        // Mode 3 is the 2x2 layout, which completes on the fourth frame.
        camera.collageController.setCollageMode(3);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int colour : colours) {
            // Each 90 x 160 frame gives a centred 90 x 90 square, and four of them tile 180 x 180.
            Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            camera.collageController.addPhoto(frame);
        }
        // Drains work posted by the fourth addPhoto so temp.jpg is written before it is decoded.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap collage = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(180, collage.getWidth());
        assertEquals(180, collage.getHeight());
        // Cell centres in reading order: red top left, green top right, blue bottom left, yellow
        // bottom right.
        int[][] at = {{45, 45}, {135, 45}, {45, 135}, {135, 135}};
        for (int i = 0; i < 4; i++) {
            int p = collage.getPixel(at[i][0], at[i][1]);
            // JPEG is lossy, so the summed channel difference only has to stay under 30.
            assertTrue(Math.abs(Color.red(p) - Color.red(colours[i])) + Math.abs(Color.green(p) - Color.green(colours[i]))
                    + Math.abs(Color.blue(p) - Color.blue(colours[i])) < 30);
        }
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), gallery.toByteArray()));
        // Insert 0 is the test.jpg written on first start, so the collage is insert 1, and its
        // RELATIVE_PATH must be DCIM plus the save location.
        ContentValues row = shadowOf(camera.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals(Environment.DIRECTORY_DCIM + "/" + camera.cameraManager.getSaveLocation(),
                row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    // A photo whose file cannot be opened (a folder holds its path) is reported to the save
    // callback as failed, so the screen opens no review of it.
    @Test
    public void unwritablePhotoIsReportedAsFailed() {
        File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
        // mkdirs turns taken.jpg into a folder, so opening it as a file for writing fails.
        assertTrue(taken.mkdirs());
        Exception[] reported = {null};
        // The callback receives the exception, and an IOException there shows the failure was
        // reported.
        app.camera.preview.callbacks.GraphicsHelper.saveBitmapJpeg(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                taken.getPath(), e -> reported[0] = e);
        assertTrue(reported[0] instanceof java.io.IOException);
    }
}
