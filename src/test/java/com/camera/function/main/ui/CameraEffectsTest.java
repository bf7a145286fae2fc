package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.camera.core.main.filter.effect.adjust.VignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class CameraEffectsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean prefBool(CameraPreviewActivity camera, String key) {
        return PreferenceManager.getDefaultSharedPreferences(camera).getBoolean(key, false);
    }

    /** Taps the "more" panel's item at this position, as bound by MoreAdapter. */
    private static void tapMore(CameraPreviewActivity camera, int position) {
        RecyclerView list = camera.findViewById(R.id.rv_more);
        RecyclerView.ViewHolder item = camera.moreAdapter.onCreateViewHolder(list, 0);
        camera.moreAdapter.onBindViewHolder(item, position);
        item.itemView.performClick();
        idle();
    }

    // ---- filters ----

    // Nothing in the code marks a camera filter as premium; the gate is the preference
    // take_filter_photo_to_prime. Marked, the shutters show the prime icon; "remove filter" clears it.
    @Test
    public void premiumMarkShowsPrimeShutterUntilFilterRemoved() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        PreferenceManager.getDefaultSharedPreferences(camera).edit().putBoolean("take_filter_photo_to_prime", true).apply();
        camera.sendBroadcast(new Intent("update_takephoto_btn_state").setPackage(camera.getPackageName()));
        idle();
        int prime = shadowOf(camera.floatingButton.getDrawable()).getCreatedFromResId();
        CameraScreen.repeat(0, camera.findViewById(R.id.remove_filter_effect)::performClick, () -> !prefBool(camera, "take_filter_photo_to_prime"));
        idle();
        assertFalse(prefBool(camera, "take_filter_photo_to_prime"));
        int plain = shadowOf(camera.floatingButton.getDrawable()).getCreatedFromResId();
        boolean video = CameraPreviewActivity.isVideoMode; // static: may be left on by an earlier screen
        assertEquals(video ? R.drawable.ic_prime_record : R.drawable.ic_prime_take_photo, prime);
        assertEquals(video ? R.drawable.ic_record : R.drawable.ic_take_photo, plain);
    }

    // The dice button puts a random filter into the GL pipeline and highlights it in the list.
    @Test
    public void randomFilterAppliesAndHighlights() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        CameraScreen.repeat(0, camera.findViewById(R.id.ib_random_filter)::performClick, () -> camera.filterOn);
        assertTrue(camera.filterOn);
        assertEquals(camera.filterAdapter.getFilterType(camera.filterAdapter.highlightIndex), camera.glRender.filterType);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.remove_filter_effect).getVisibility());
    }

    // Holding the compare button shows the bare preview; releasing it brings filter and beauty back.
    @Test
    public void holdToCompareTurnsEffectsOffAndBack() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        CameraScreen.repeat(0, camera.findViewById(R.id.ib_random_filter)::performClick, () -> camera.filterOn);
        FilterType filter = camera.glRender.filterType;
        camera.skinButtonLayout.findViewById(R.id.skin_level_3).performClick();
        View compare = camera.findViewById(R.id.ib_compare);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(FilterType.NONE, camera.glRender.filterType);
        assertEquals(0, camera.glRender.beautyLevel);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(filter, camera.glRender.filterType);
        assertEquals(3, camera.glRender.beautyLevel);
    }

    // ---- beauty ----

    // The tone tab's level 3 goes to the tone state, the smooth tab's level 4 to skin smoothing.
    @Test
    public void beautyTabLevelsReachRender() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        camera.findViewById(R.id.ib_beauty).performClick();
        idle();
        camera.findViewById(R.id.tone).performClick();
        camera.toneButtonLayout.findViewById(R.id.tone_level_3).performClick();
        camera.findViewById(R.id.smooth).performClick();
        camera.skinButtonLayout.findViewById(R.id.skin_level_4).performClick();
        assertEquals(3, camera.glRender.toneLevel);
        assertEquals(4, camera.glRender.beautyLevel);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(camera).getInt("preference_beauty_tone_level", 0));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(camera).getInt("preference_beauty_bigeyes_level", 0));
    }

    // ---- the "more" panel ----

    // The first item opens the camera settings, told which camera is in use.
    @Test
    public void moreSettingsOpensSettingsScreen() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 0);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isCameraFacingFront", true));
    }

    // Timer steps 0 -> 3 -> 5 s and sound toggles; both only store their preference and icon state.
    @Test
    public void moreTimerStepsAndSoundToggles() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 5);
        tapMore(camera, 5);
        tapMore(camera, 6);
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(camera).getString("preference_timer", ""));
        assertEquals("timer_5s", camera.settingValues.get(5));
        assertTrue(prefBool(camera, "preference_shutter_sound"));
        assertEquals("sound_on", camera.settingValues.get(6));
    }

    @Test
    public void moreGridCyclesNoneAnd3x3() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 3);
        assertEquals("preference_grid_3x3", PreferenceManager.getDefaultSharedPreferences(camera).getString("preference_grid", ""));
        assertEquals("grid_3x3", camera.settingValues.get(3));
        tapMore(camera, 3);
        assertEquals("grid_none", camera.settingValues.get(3));
    }

    // Vignette on adds the vignette filter to the render chain; its slider sets the chain filter's scale.
    @Test
    public void moreVignetteAddsFilterAndSliderScalesIt() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 7);
        int index = camera.glRender.groupNames.indexOf(camera.glRender.vignetteGroupKey);
        assertNotEquals(-1, index);
        assertEquals(View.VISIBLE, camera.vignetteSeekBar.getVisibility());
        camera.vignetteSeekBar.setProgress(9);
        assertEquals(1.0f, ((VignetteFilter) camera.glRender.filterGroup.filters.get(index)).scale, 0.001f);
        tapMore(camera, 7);
        assertEquals(-1, camera.glRender.groupNames.indexOf(camera.glRender.vignetteGroupKey));
    }

    // Tilt shift cycles off -> circle -> line -> off in the render chain.
    @Test
    public void moreTiltShiftCyclesCircleLineOff() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 8);
        assertTrue(tiltFilter(camera) instanceof app.camera.core.main.filter.tilt.TiltShiftCircleFilter);
        tapMore(camera, 8);
        assertTrue(tiltFilter(camera) instanceof app.camera.core.main.filter.tilt.TiltShiftLinearFilter);
        tapMore(camera, 8);
        assertEquals(-1, camera.glRender.groupNames.indexOf(camera.glRender.tiltShiftGroupKey));
        assertEquals("tilt_shift_off", camera.settingValues.get(8));
    }

    // Line tilt shift: a finger put down far above the band does not grab its upper line (that
    // takes a touch within 40 dp above it).
    @Test
    public void lineTiltShiftTouchFarAboveBandGrabsNoLine() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 8);
        tapMore(camera, 8);
        app.ui.common.LineViewAnimator lines = camera.cameraManager2.lineAnimator;
        float upperLine = lines.dragPoint.y - lines.lineSpacing / 2;
        assertTrue(upperLine > 40 * lines.density);
        camera.cameraManager2.glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
        assertFalse(lines.needsClipReset);
        assertEquals(0, lines.lastZone);
    }

    // Line tilt shift: a drag on the preview moves the band down with the finger and draws it; turning
    // the mode off hides it.
    @Test
    public void lineTiltShiftDragMovesBand() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 8);
        tapMore(camera, 8);
        app.ui.common.LineViewAnimator lines = camera.cameraManager2.lineAnimator;
        float y = lines.dragPoint.y;
        View preview = camera.cameraManager2.glSurfaceView;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, y + 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, y + 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(y + 100, lines.dragPoint.y, 0.5f);
        assertEquals(View.VISIBLE, lines.lineView.getVisibility());
        assertTrue(lines.lineView.getDrawable() != null);
        tapMore(camera, 8);
        assertEquals(View.INVISIBLE, lines.lineView.getVisibility());
    }

    // Circle tilt shift: a tap on the preview moves the circle to the finger and draws it.
    @Test
    public void circleTiltShiftTapMovesCircle() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 8);
        app.ui.common.RoundViewAnimator circle = camera.cameraManager2.roundAnimator;
        View preview = camera.cameraManager2.glSurfaceView;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(100, circle.sourcePoint.x, 0.5f);
        assertEquals(200, circle.sourcePoint.y, 0.5f);
        assertEquals(View.VISIBLE, circle.roundView.getVisibility());
        assertTrue(circle.roundView.getDrawable() != null);
    }

    private static Object tiltFilter(CameraPreviewActivity camera) {
        return camera.glRender.filterGroup.filters.get(camera.glRender.groupNames.indexOf(camera.glRender.tiltShiftGroupKey));
    }

    // Noise reduction puts its filter first in the render chain and hides the filter button; a
    // second tap takes it out again and leaves the output chain as it was.
    @Test
    public void moreNoiseReductionOnAndOff() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        tapMore(camera, 9);
        assertTrue(camera.glRender.filterGroup.filters.get(0) instanceof app.camera.core.main.filter.denoise.NoiseReductionFilter);
        assertEquals(View.INVISIBLE, camera.filterButton.getVisibility());
        tapMore(camera, 9);
        assertEquals("reduction_off", camera.settingValues.get(9));
        assertFalse(camera.glRender.filterGroup.filters.get(0) instanceof app.camera.core.main.filter.denoise.NoiseReductionFilter);
        assertTrue(camera.glRender.secondaryChain.filters.get(0) instanceof app.camera.core.main.filter.base.OutputRenderer);
    }

    // Food mode: white balance joins the chain and its colour-temperature bar sets the strength;
    // a second tap turns it off again.
    @Test
    public void moreFoodModeAndColourTemperatureBar() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        tapMore(camera, 10);
        assertTrue(camera.isFoodOn());
        assertTrue(camera.glRender.groupNames.contains(camera.glRender.whiteBalanceGroupKey));
        camera.findViewById(R.id.ib_color_temperature).performClick();
        com.camera.function.main.ui.module.ColorTemperatureSeekBar bar = camera.findViewById(R.id.sb_color_temperature);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(100);
        assertEquals(0.6f, camera.glRender.whiteBalanceFilter.strength, 0.001f);
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(camera).getInt("preference_color_temperature_value", 0));
        tapMore(camera, 10);
        assertFalse(camera.isFoodOn());
        assertFalse(camera.glRender.groupNames.contains(camera.glRender.whiteBalanceGroupKey));
    }

    // Night mode stores its flag and restarts the camera.
    @Test
    public void moreNightSceneStoresFlag() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        tapMore(camera, 12);
        assertTrue(prefBool(camera, "preference_photo_night_scene"));
        assertEquals("night_on", camera.settingValues.get(12));
    }

    // Sleep mode on: after 85 s with no use the camera is released and the sleep tip shows.
    @Test
    public void sleepModeReleasesCameraAfterIdle() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("preference_sleep_mode", true).apply();
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        camera.sendBroadcast(new Intent("start_sleep_timer").setPackage(camera.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, camera.findViewById(R.id.sleep_tip).getVisibility());
        // The screen times the idle by the wall clock and checks on a java.util.Timer whose first
        // tick comes a second later: the last use is set 90 s back, then the tick is awaited.
        camera.lastActivityTime = System.currentTimeMillis() - 90_000;
        try { Thread.sleep(1500); } catch (InterruptedException e) { throw new AssertionError(e); }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.sleep_tip).getVisibility());
        assertFalse(camera.cameraManager2.cameraController.cameraOpen);
    }

    // ---- exposure ----

    // The exposure bar, set up as each camera opening does, sets the camera's exposure compensation.

    @Test
    public void exposureBarSetsCameraCompensation() {
        CameraPreviewActivity camera = CameraScreen.open(CameraScreen.start(new Intent()));
        camera.setupExposureSeekBar();
        camera.exposureSeekBar2.setProgress(camera.exposureSeekBar2.getMax());
        android.hardware.Camera.Parameters p = camera.cameraManager2.cameraController.camera.getParameters();
        assertEquals(p.getMaxExposureCompensation(), p.getExposureCompensation());
    }

    // ---- the settings screen's about entries ----

    private static Intent tapSetting(SettingsActivity settings, String key) throws InterruptedException {
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        android.preference.Preference pref = fragment.findPreference(key);
        Thread.sleep(510); // the entries ignore taps within 500 ms of the last one
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static SettingsActivity openSettings() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("isCollageMode", false);
        SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    // Feedback opens the feedback screen; privacy policy opens the help screen on its privacy page.
    @Test
    public void feedbackAndPrivacyOpenTheirScreens() throws InterruptedException {
        SettingsActivity settings = openSettings();
        Intent feedback = tapSetting(settings, "preference_feedback");
        assertEquals(com.feedback.FeedbackMainActivity.class.getName(), feedback.getComponent().getClassName());
        Intent privacy = tapSetting(settings, "preference_privacy_policy");
        assertEquals(com.camera.function.main.privacy.HelpActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(205, privacy.getIntExtra("switch_webview_select", 0));
    }

    // Share offers the app's share text in a chooser, rate shows the star prompt, version opens the
    // store page; each sits behind an integrity check that the test key fails at random, so the
    // user taps again.
    @Test
    public void shareRateAndVersionEntries() throws InterruptedException {
        SettingsActivity settings = openSettings();
        Intent share = null;
        for (int i = 0; i < 40 && share == null; i++) share = tapSetting(settings, "preference_share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(settings.getString(R.string.preference_share_message), sent.getStringExtra(Intent.EXTRA_TEXT));
        for (int i = 0; i < 40 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            tapSetting(settings, "preference_rate");
        }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Intent market = null;
        for (int i = 0; i < 40 && market == null; i++) market = tapSetting(settings, "preference_version");
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }
}
