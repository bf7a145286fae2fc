/*
 * Static helpers used by the screens. The status bar methods all go through setStatusBarColor and
 * then adjust the decor view's system UI flags. The device checks read system resources, not the
 * app's own configuration. gesturesLocked is a single flag for the whole process: lockGestures
 * sets it and release clears it. The effect loaders each read a folder's config.json through
 * readConfig and turn it into EffectData, DataEffect, ShaderData, EffectSettings or ColorData,
 * passing IO and JSON errors up to the caller.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.camera.main.core.gl.effect.filter.chain.EffectSettings;
import app.camera.main.core.gl.effect.filter.color.ColorData;
import app.camera.main.core.gl.effect.filter.data.DataEffect;
import app.camera.main.core.gl.effect.filter.preset.EffectData;
import app.camera.main.core.gl.effect.filter.shader.ShaderData;

/** Window and status bar set-up of screens, and device facts they depend on. */
public class ActivityUtils {
    /** Set while a screen's gesture view must not take new gestures. */
    public static boolean gesturesLocked;

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would hide the colour, and without
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the bar, so
        // setStatusBarColor would have no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A light bar with dark icons. */
    public static void setLightStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        // The flag is OR-ed in so the other system UI flags already set stay as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A dark bar with light icons. */
    public static void setDarkStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is cleared, and every other flag is kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Content drawn under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // All system UI flags are replaced here rather than combined, so a light-status-bar flag
        // set earlier is dropped.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setFullScreen(Activity activity) {
        // Using the same value for flags and mask changes only the fullscreen bit.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** An editor's window: black status bar, screen kept on. */
    public static void setupWindow(Activity activity) {
        setStatusBarColor(activity, Color.BLACK);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean isTablet() {
        // The check is true for the large and xlarge screen size classes.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the system has no such resource, and then the answer is
        // false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** A display cutout at the top (status bar taller than 24 dp). */
    public static boolean isNotchScreen() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The threshold is 24 dp converted to pixels. Example: at density 2.75 a status bar taller
        // than 66 px counts as a notch.
        return id > 0 && res.getDimensionPixelSize(id) > 24 * res.getDisplayMetrics().density;
    }

    /** Keeps the last load time in ms, for the settings' diagnostics. */
    public static void recordDuration(Context context, long millis) {
        // apply() writes in the background, so the call returns before the value is on disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_load_duration", millis).apply();
    }

    public static void lockGestures() {
        gesturesLocked = true;
    }

    /** On leaving a screen: unlocks gestures and lets the freed bitmaps go. */
    public static void release() {
        // This is the counterpart of lockGestures and must run when the screen is left, or
        // gestures stay locked for every screen.
        gesturesLocked = false;
        System.gc();
    }

    /** Reads an effect folder's config.json. */
    private static JSONObject readConfig(String folder) throws IOException, JSONException {
        // Throws IOException if config.json is missing or unreadable, and JSONException if its
        // text is not a JSON object.
        return new JSONObject(readText(new File(folder, "config.json")));
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static EffectData toEffectData(JSONObject json) throws JSONException {
        EffectData data = new EffectData();
        // frames is required and getJSONArray throws without it. interval, scale and offsetY are
        // optional, and when absent they keep the values EffectData starts with.
        JSONArray frames = json.getJSONArray("frames");
        for (int i = 0; i < frames.length(); i++) {
            data.frames.add(frames.getString(i));
        }
        data.interval = json.optInt("interval", data.interval);
        data.scale = (float) json.optDouble("scale", data.scale);
        data.offsetY = (float) json.optDouble("offsetY", data.offsetY);
        return data;
    }

    public static EffectData loadEffectData(String folder) throws IOException, JSONException {
        return toEffectData(readConfig(folder));
    }

    public static DataEffect loadDataEffect(String folder) throws IOException, JSONException {
        DataEffect effect = new DataEffect();
        // Each entry of items is read the same way as a single effect's config, so one item
        // without frames makes the whole load fail.
        JSONArray items = readConfig(folder).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            effect.items.add(toEffectData(items.getJSONObject(i)));
        }
        return effect;
    }

    public static ShaderData loadShaderData(String folder) throws IOException, JSONException {
        ShaderData data = new ShaderData();
        // fragment names a file in the same folder, and the text of that file becomes the shader
        // source.
        data.fragment = readText(new File(folder, readConfig(folder).getString("fragment")));
        return data;
    }

    public static EffectSettings loadEffectSettings(String folder) throws IOException, JSONException {
        EffectSettings settings = new EffectSettings();
        // types and folders are filled in step, so index i of both describes the same effect.
        JSONArray effects = readConfig(folder).getJSONArray("effects");
        for (int i = 0; i < effects.length(); i++) {
            JSONObject part = effects.getJSONObject(i);
            settings.types.add(part.getInt("type"));
            settings.folders.add(part.getString("folder"));
        }
        return settings;
    }

    public static ColorData loadColorData(String folder) throws IOException, JSONException {
        ColorData data = new ColorData();
        JSONArray matrix = readConfig(folder).getJSONArray("matrix");
        // Copying stops at the shorter of the two arrays. Extra JSON values are dropped, and
        // missing ones leave the matrix's starting values in place.
        for (int i = 0; i < data.matrix.length && i < matrix.length(); i++) {
            data.matrix[i] = (float) matrix.getDouble(i);
        }
        return data;
    }
}
