/*
 * Finds this app's own MAIN/LAUNCHER activity through the package manager, loads its class and
 * runs it through Robolectric's full setup, then drains the main looper so work posted during
 * start-up has run. The window's decor view is printed as an indented tree and then, after an
 * exact 1080 x 1920 measure and layout, drawn into a bitmap of the same size that is saved as a
 * PNG. A manifest without a launcher entry, or a launcher class absent from the build, ends the
 * run with a printed message instead of a failure.
 */
package com.s.camera.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): starts the manifest's MAIN/LAUNCHER activity under Robolectric,
 * prints its view tree and writes a screenshot to target/launcher.png.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A 1080 x 1920 phone, the size of the screenshot, so screens that size views from the display fit it.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage limits the query to this app's manifest. Only the first match is started, so
        // with several launcher entries the package manager's order decides which one.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("No MAIN/LAUNCHER activity in the manifest.");
            return;
        }
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            // Only a missing class is caught; asSubclass throws ClassCastException if the named
            // class is not an Activity.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity " + name + " is not in the build yet (README: Out of the build).");
            return;
        }
        // The copied intent gets an explicit component, so the started activity sees the same MAIN
        // action and LAUNCHER category as a home-screen launch.
        Activity activity = Robolectric.buildActivity(launcher, new Intent(main).setClassName(context, name))
                .setup().get();
        // Runs what the activity posted during setup, so the printed tree and the screenshot both
        // include its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name);
        print(root, 0);
        // Measures exactly to the bitmap's size: 360 dp x 3 at xxhdpi = 1080, and 640 dp x 3 =
        // 1920. Nothing is cut off and nothing is left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/launcher.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints one line per view, depth-first in child order, indented two spaces per level. For
     * example, a labelled text view two levels down prints as     TextView #title "OK".
     */
    private static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, such as one made
                // at run time, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        // VISIBLE adds nothing, GONE is tagged (gone), and any other value is tagged (invisible).
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
