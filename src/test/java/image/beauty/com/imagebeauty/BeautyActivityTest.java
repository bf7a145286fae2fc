/*
 * Runs the beauty editor on a synthetic portrait and checks each tool by sampling its main bitmap
 * before and after a commit. setUp draws the portrait and registers a receiver that stands in for
 * the home screen. It answers the editor's face request by running face detection on the named
 * image and returns the points through BeautyActivity's shared face infos. Tests start the screen
 * with the photo and an output path, then wait with waitFor, which advances the main looper's
 * clock and sleeps so background work can finish. Portrait coordinates are mapped to the loaded
 * bitmap's size with at. Paid features are checked through the is_prime_month preference and the
 * show_prime_view broadcast.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.face.FaceDetection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.base.common.save.SaveDialog;
import com.bramerel.adjustbody.AdjustLegActivity;
import app.vision.face.detect.input.DetectionImage;
import app.vision.face.detect.model.ContourData;
import app.vision.face.detect.model.DetectedFace;
import app.vision.face.detect.model.FaceDetectOptions;
import common.util.AppConfig;
import module.beauty.face.callback.model.FacePoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {
    /**
     * All feature positions below are given in this 400 x 600 portrait's coordinates.
     */
    private static final int W = 400, H = 600;
    private Application app;
    private File photo;
    private BroadcastReceiver home;

    /** A portrait: skin-coloured face with noise on a blue background, dark eyes, red lips. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bitmap portrait = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.rgb(60, 90, 140));
        Canvas canvas = new Canvas(portrait);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 180, 150));
        canvas.drawOval(new RectF(80, 140, 320, 460), paint);
        int[] px = new int[W * H];
        portrait.getPixels(px, 0, W, 0, 0, W, H);
        Random random = new Random(7);
        // Noise goes only on pixels exactly the skin colour, so the oval's anti-aliased rim keeps
        // its blend. The fixed seed 7 gives the same noise on every run.
        for (int i = 0; i < px.length; i++) {
            if (px[i] == Color.rgb(225, 180, 150)) {
                // Offsets of -12..12 on all three channels keep them in range: 213..237, 168..192
                // and 138..162.
                int n = random.nextInt(25) - 12;
                px[i] = Color.rgb(225 + n, 180 + n, 150 + n);
            }
        }
        portrait.setPixels(px, 0, W, 0, 0, W, H);
        paint.setColor(Color.rgb(30, 30, 30));
        // The eyes are centred at (157, 274) and (243, 274) with radius 10; the lips are an oval
        // around (200, 383).
        canvas.drawCircle(157, 274, 10, paint);
        canvas.drawCircle(243, 274, 10, paint);
        paint.setColor(Color.rgb(200, 40, 60));
        canvas.drawOval(new RectF(172, 372, 228, 394), paint);
        photo = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the home screen's answer to the face request: the same path as its FaceDetectTask
        home = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scales the named image to the width and height given in the request before
                // detection runs.
                Bitmap scaled = Bitmap.createScaledBitmap(AppConfig.loadBitmap(context, intent.getStringExtra("beauty_face_detect_file_path")),
                        Math.round(intent.getFloatExtra("beauty_face_detect_image_width", 0)),
                        Math.round(intent.getFloatExtra("beauty_face_detect_image_height", 0)), true);
                Task<List<DetectedFace>> task = FaceDetection.getClient(new FaceDetectOptions(1, 2, 1, 2, false, 0.1F, null))
                        .process(DetectionImage.fromBitmap(scaled, 0));
                ArrayList<FacePoint> points = new ArrayList<>();
                // Only the first face is used. With no face the point list stays empty, but the
                // finished flag is still set.
                for (DetectedFace face : task.getResult().subList(0, Math.min(1, task.getResult().size()))) {
                    // Uses the points of the first 13 contours, each shifted by the request's left
                    // and top offsets.
                    for (ContourData contour : face.getContours().subList(0, 13)) {
                        for (PointF p : contour.points) {
                            points.add(new FacePoint(p.x + intent.getFloatExtra("beauty_face_detect_image_left", 0),
                                    p.y + intent.getFloatExtra("beauty_face_detect_image_top", 0)));
                        }
                    }
                }
                BeautyActivity.setSharedFaceInfos(points);
                // The flag is set after the points are stored, so whoever waits on it finds them
                // ready.
                AppConfig.faceDetectFinished = true;
            }
        };
        // Registered in each test's setUp and removed in tearDown, so each test has exactly one
        // receiver.
        app.registerReceiver(home, new IntentFilter("beauty_function_face_detect_points"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(home);
    }

    /**
     * Set by start so a test can drive the screen's lifecycle later, as the body-shape test does
     * with pause and resume.
     */
    private ActivityController<? extends BeautyActivity> controller;

    /** The screen as built for a variant that sells lip colours. */
    public static class LipColourVariant extends BeautyActivity {
        /**
         * Only the package name differs from BeautyActivity, so anything the screen decides from
         * its package name follows the variant's name.
         */
        @Override
        public String getPackageName() {
            return "com.coolos.cam";
        }
    }

    private BeautyActivity start() {
        return start(BeautyActivity.class);
    }

    /** Started as its callers start it, and waited for until the photo is loaded. */
    private BeautyActivity start(Class<? extends BeautyActivity> screen) {
        // The extras are the photo to edit, the output file and the caller tag
        // single_image_to_beauty.
        Intent intent = new Intent(app, screen);
        intent.putExtra("beautyPhotoPath", photo.getAbsolutePath());
        intent.putExtra("extra_output", new File(app.getCacheDir(), "out.jpg").getAbsolutePath());
        intent.putExtra("image_from_where", "single_image_to_beauty");
        controller = Robolectric.buildActivity(screen, intent).setup();
        BeautyActivity activity = controller.get();
        // The photo loads asynchronously, so the test waits until mainBitmap is set.
        waitFor(() -> activity.mainBitmap != null);
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Each round moves the main looper's clock on by 20 ms and gives other threads 10 ms
            // of real time, for up to 500 rounds. A final drain and assertion follow, so a timeout
            // fails with "timed out".
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static PointF at(Bitmap bitmap, float x, float y) {
        // Scales a portrait point to the bitmap's size. In a 200 x 300 bitmap, (200, 376) maps to
        // (100, 188).
        return new PointF(x * bitmap.getWidth() / W, y * bitmap.getHeight() / H);
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        PointF p = at(bitmap, x, y);
        return bitmap.getPixel(Math.round(p.x), Math.round(p.y));
    }

    private void openWithFaces(BeautyActivity activity, int mode) {
        activity.mainFragment.openTool(mode);
        // detectedFaces becomes non-null only after the receiver's face answer has reached the
        // screen.
        waitFor(() -> activity.detectedFaces != null);
    }

    @Test
    public void lipstickTintsTheLipRegionOnly() {
        BeautyActivity activity = start();
        Bitmap before = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, false);
        openWithFaces(activity, 2);
        activity.lipFragment.select(3);
        activity.commitButton.performClick();
        Bitmap after = activity.mainBitmap;
        float[] lip = new float[3], was = new float[3];
        // (200, 376) lies inside the lips oval.
        Color.colorToHSV(pixel(after, 200, 376), lip);
        Color.colorToHSV(pixel(before, 200, 376), was);
        // The lip hue must shift by more than 20 degrees.
        assertTrue("lip hue moved towards the colour", Math.abs(lip[0] - was[0]) > 20);
        // The forehead, cheek, background and chin points must be exactly unchanged.
        for (float[] p : new float[][]{{200, 200}, {120, 300}, {20, 20}, {200, 430}}) {
            assertEquals(pixel(before, p[0], p[1]), pixel(after, p[0], p[1]));
        }
        // Mode 0 after a commit means the editor is back at its tool menu.
        assertEquals(0, activity.currentMode);
    }

    /**
     * Variance of the green channel over a size x size square starting at (x0, y0), computed as
     * the mean of the squares minus the square of the mean.
     */
    private static double variance(Bitmap b, int x0, int y0, int size) {
        double sum = 0, sq = 0;
        for (int y = y0; y < y0 + size; y++) {
            for (int x = x0; x < x0 + size; x++) {
                int g = Color.green(b.getPixel(x, y));
                sum += g;
                // g x g is at most 65025, so the int product cannot overflow.
                sq += g * g;
            }
        }
        double n = size * size;
        return sq / n - (sum / n) * (sum / n);
    }

    @Test
    public void smootherLowersLocalVarianceAndKeepsEdges() {
        BeautyActivity activity = start();
        Bitmap before = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.mainFragment.openTool(7);
        activity.smootherFragment.smooth(100);
        waitFor(() -> activity.smootherFragment.smoothTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        activity.commitButton.performClick();
        Bitmap after = activity.mainBitmap;
        PointF cheek = at(after, 190, 200);
        // The variance of the 12 x 12 square at the cheek (190, 200) must drop below a third of
        // the noisy original's.
        assertTrue(variance(after, (int) cheek.x, (int) cheek.y, 12) < variance(before, (int) cheek.x, (int) cheek.y, 12) / 3);
        // the face's left border (x 80 at y 300): a few pixels either side keep their contrast
        PointF edge = at(after, 80, 300);
        // The offsets of 6 are in bitmap pixels. Before smoothing, red is about 225 inside and 60
        // outside, a gap of about 165, which must stay above 130.
        int inside = Color.red(after.getPixel((int) edge.x + 6, (int) edge.y));
        int outside = Color.red(after.getPixel((int) edge.x - 6, (int) edge.y));
        assertTrue(inside - outside > 130);
    }

    /**
     * Counts pixels with red below 80 in the square from c - r to c + r. The eyes' red 30 counts;
     * skin near 225 does not.
     */
    private static int dark(Bitmap b, PointF c, float r) {
        int n = 0;
        for (int y = (int) (c.y - r); y <= c.y + r; y++) {
            for (int x = (int) (c.x - r); x <= c.x + r; x++) {
                if (Color.red(b.getPixel(x, y)) < 80) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void bigEyesEnlargesAroundTheEyePoints() {
        BeautyActivity activity = start();
        Bitmap before = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, false);
        openWithFaces(activity, 6);
        assertTrue(activity.bigEyesFragment.enlargeEyes(100));
        activity.commitButton.performClick();
        Bitmap after = activity.mainBitmap;
        for (float x : new float[]{157, 243}) {
            PointF eye = at(after, x, 274);
            // A 30-pixel radius in portrait units, scaled to the bitmap.
            float r = 30f * after.getWidth() / W;
            // The dark count around each eye must grow by more than 30 percent.
            assertTrue(dark(after, eye, r) > dark(before, eye, r) * 1.3);
        }
        // The chin point, away from the eyes, must be unchanged.
        assertEquals(pixel(before, 200, 420), pixel(after, 200, 420));
    }

    @Test
    public void saveWritesTheResultToTheGalleryAndReturnsIt() throws Exception {
        BeautyActivity activity = start();
        activity.mainFragment.openTool(4);
        // Tool mode 4 at strength 80. The commit also writes beauty.jpg to the files directory,
        // which the next line checks.
        activity.brightSkinFragment.apply(80);
        activity.commitButton.performClick();
        assertTrue(new File(app.getFilesDir(), "beauty.jpg").length() > 0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Captures what the save writes to the first MediaStore image row (id 1), so the saved
        // image can be decoded afterwards.
        shadowOf(app.getContentResolver()).registerOutputStream(
                android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        activity.saveButton.performClick();
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        dialog.saveButton.performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String output = shadowOf(activity).getResultIntent().getStringExtra("extra_output");
        // The returned path is relative: DCIM, a folder, then IMG_ followed by eight digits, an
        // underscore, six digits and .png.
        assertTrue(output, output.matches("DCIM/.+/IMG_\\d{8}_\\d{6}\\.png"));
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertNotNull(saved);
        // The saved image keeps the portrait's full 400-pixel width.
        assertEquals(W, saved.getWidth());
    }

    @Test
    public void anUnpaidUsersPrimeLipColourIsRefused() {
        BeautyActivity activity = start(LipColourVariant.class);
        Bitmap before = activity.mainBitmap;
        // Set so the commit does not wait on a face request.
        activity.detectPending = false; // no face request: the gate does not depend on the lips
        activity.mainFragment.openTool(2);
        assertTrue(activity.lipFragment.isPrime(4));
        activity.lipFragment.select(4);
        activity.commitButton.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The refusal must be the last broadcast sent. The mode stays at 2, and the main bitmap is
        // the same object and not recycled.
        assertEquals("show_prime_view", sent.get(sent.size() - 1).getAction());
        assertEquals(2, activity.currentMode);
        assertTrue(before == activity.mainBitmap && !before.isRecycled());
        // a free colour goes through
        activity.lipFragment.select(1);
        activity.commitButton.performClick();
        assertEquals(0, activity.currentMode);
        assertFalse(before == activity.mainBitmap);
    }

    /** Opens the filter page from the menu and taps the first vintage group's item (sepia, a premium filter). */
    private BeautyActivity pickSepia() {
        BeautyActivity activity = start();
        activity.mainFragment.openTool(9);
        shadowOf(Looper.getMainLooper()).idle();
        com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment panel = activity.filterListFragment;
        // The filter page's view ids come from the app's own R class, not the library's.
        panel.rootView.findViewById(com.s.camera.v2.R.id.filters_vintage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = panel.filtersList;
        // Laid out by hand so the view holders exist to be clicked.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(120, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The preview is done when resultBitmap is a new object, distinct from mainBitmap.
        waitFor(() -> panel.resultBitmap != null && panel.resultBitmap != activity.mainBitmap);
        return activity;
    }

    @Test
    public void aFilterOnTheFilterPageChangesThePixels() {
        // Set before the screen starts, because pickSepia starts it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("is_prime_month", true).commit();
        BeautyActivity activity = pickSepia();
        int was = pixel(activity.mainBitmap, 20, 20);
        activity.commitButton.performClick();
        // The commit may finish later, so the test waits for the background pixel to change.
        waitFor(() -> pixel(activity.mainBitmap, 20, 20) != was);
        // sepia: red above green above blue, on the blue background too
        int now = pixel(activity.mainBitmap, 20, 20);
        // The background started as blue above green above red (60, 90, 140); sepia must reverse
        // that order.
        assertTrue(Color.red(now) > Color.green(now) && Color.green(now) > Color.blue(now));
        assertEquals(0, activity.currentMode);
    }

    @Test
    public void anUnpaidUsersPremiumFilterIsRefused() {
        BeautyActivity activity = pickSepia();
        Bitmap before = activity.mainBitmap;
        activity.commitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("show_prime_view", sent.get(sent.size() - 1).getAction());
        // Refused: the mode stays on the filter page (9) and the bitmap object is unchanged.
        assertEquals(9, activity.currentMode);
        assertTrue(before == activity.mainBitmap);
    }

    @Test
    public void bodyShapeEntryStartsAdjustLegAndItsLongerLegsComeBackOnResume() {
        BeautyActivity activity = start();
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) activity.mainFragment.getView()).getChildAt(0);
        // The last entry in the menu's first row is the body-shape entry.
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // input_path must name an existing file, the image handed to the leg editor.
        assertTrue(new File(sent.getStringExtra("input_path")).exists());
        AdjustLegActivity legs = Robolectric.buildActivity(AdjustLegActivity.class, sent).setup().get();
        waitFor(() -> legs.workBitmap != null);
        legs.longerLegLayout.performClick();
        legs.changeStrengthSeekBar.setProgress(30f);
        legs.doneButton.performClick();
        // After done, the back key closes the leg editor.
        legs.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // The longer image is expected back on resume, so the beauty screen is paused and then
        // resumed.
        controller.pause().resume();
        // the legs' longer image: taller for its width than the portrait
        waitFor(() -> activity.mainBitmap.getHeight() * W > activity.mainBitmap.getWidth() * H * 1.05);
    }
}
