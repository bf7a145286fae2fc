/*
 * Main menu of the Beauty screen: a scrolling row of twelve tool names plus a body-shape entry.
 * openTool runs only while no tool is open (currentMode 0). It records the mode, links the custom
 * views to the screen, broadcasts the tool's name, switches the bottom bar to tool controls, moves
 * the pager and calls that tool's enter. It then requests face detection if the tool needs faces
 * and none are held. Bright eyes has no page object and is driven from here through brightenEyes,
 * which onFaces also calls.
 */
package image.beauty.com.imagebeauty.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

import app.image.library.util.BitmapUtils;
import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;
import module.beauty.face.callback.model.FacePoint;

import java.io.File;
import java.util.ArrayList;

/**
 * The main menu: one entry per tool, in mode order (1 hair colour ... 12 decor). Opening a tool
 * sets the screen's mode, shows its page (teeth whitening has none and hides the pager), shows
 * commit and compare, and asks for face points when the tool works on them.
 */
public class MainFragment extends BeautyToolFragment {
    /**
     * Index i is mode i + 1, so this order must match the mode numbers in openTool's switch.
     */
    public static final int[] NAMES = {R.string.hair_color, R.string.lipstick, R.string.teeth_white, R.string.bright_color,
            R.string.skin_color, R.string.big_eyes, R.string.smoother, R.string.retouch, R.string.beauty_filter,
            R.string.slim_face, R.string.bright_eyes, R.string.beauty_decor};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            // Modes start at 1, because currentMode 0 means that no tool is open.
            final int mode = i + 1;
            TextView item = new TextView(inflater.getContext());
            item.setText(NAMES[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTool(mode);
                }
            });
            row.addView(item);
        }
        TextView body = new TextView(inflater.getContext());
        body.setText(R.string.body_shape);
        body.setTextColor(0xFFFFFFFF);
        body.setPadding(24, 24, 24, 24);
        // Body shape is not a mode: it starts another activity instead of opening a page.
        body.setOnClickListener(view -> openBodyShape());
        row.addView(body);
        scroll.addView(row);
        return scroll;
    }

    public void openTool(int mode) {
        BeautyActivity a = activity;
        // Ignored without a picture or while another tool is open, so taps cannot stack tools.
        if (a == null || a.mainBitmap == null || a.currentMode != 0) {
            return;
        }
        a.currentMode = mode;
        // The screen is linked to these views before any enter call below uses them.
        a.hairLipView.activity = a;
        a.bigEyesView.activity = a;
        a.slimFaceView.activity = a;
        a.brightEyesView.activity = a;
        // The broadcast is limited to this app's package; the action and the extra share one key,
        // and the extra carries the localized tool name.
        Intent intent = new Intent("fragment_name");
        intent.putExtra("fragment_name", getString(NAMES[mode - 1]));
        intent.setPackage(a.getPackageName());
        a.sendBroadcast(intent);
        a.bannerLayout.setVisibility(View.GONE);
        a.bottomButtonLayout.setVisibility(View.VISIBLE);
        a.originButton.setVisibility(View.VISIBLE);
        a.commitButton.setVisibility(View.VISIBLE);
        // Zoom is turned off while a tool works on the picture.
        a.mainImage.setScaleEnabled(false);
        // Undo shows for modes 1 to 3, big eyes (6) and slim face (10); redo shows only for modes
        // 1 to 3.
        boolean paths = mode <= 3 || mode == 6 || mode == 10;
        a.undoButton.setVisibility(paths ? View.VISIBLE : View.GONE);
        a.redoButton.setVisibility(mode <= 3 ? View.VISIBLE : View.GONE);
        a.paintDivider.setVisibility(paths ? View.VISIBLE : View.GONE);
        if (mode == 3) {
            a.viewPager.setVisibility(View.GONE);
        } else {
            // Page numbers skip teeth: modes 1 and 2 map to pages 1 and 2, and mode 4 and later
            // map to mode - 1, so slim face (10) goes to page 9.
            a.viewPager.setCurrentItem(mode <= 2 ? mode : mode - 1);
        }
        switch (mode) {
            case 1:
                a.hairFragment.enter();
                break;
            case 2:
                a.lipFragment.enter();
                break;
            case 3:
                a.hairFragment.enterTeeth();
                break;
            case 4:
                a.brightSkinFragment.enter();
                break;
            case 5:
                a.skinColorFragment.enter();
                break;
            case 6:
                a.bigEyesFragment.enter();
                break;
            case 7:
                a.smootherFragment.enter();
                break;
            case 8:
                a.retouchFragment.enter();
                break;
            case 9:
                a.filterListFragment.enter();
                break;
            case 10:
                a.slimFaceFragment.enter();
                break;
            case 11:
                // Bright eyes works on its own view loaded with the picture, and it brightens at
                // once if faces are already held.
                a.mainImage.setVisibility(View.GONE);
                a.brightEyesView.setVisibility(View.VISIBLE);
                a.brightEyesView.setBitmap(a.mainBitmap);
                brightenEyes();
                break;
            case 12:
                a.decorFragment.enter();
                break;
            default:
                break;
        }
        // tools that work on the face ask the detector once; its answer reaches onFaces
        if ((mode == 2 || mode == 6 || mode == 10 || mode == 11 || mode == 12) && a.detectedFaces == null && a.detectPending) {
            a.detectFaces(a.mainBitmap, new BeautyDecorFragment.DecorFragmentCallback(a.decorFragment));
        }
    }

    /**
     * Body shape: the current photo goes to AdjustLegActivity as a file (input_path; the cut-out
     * variant reads pendingBitmap), the save target as output_path; back there leaves
     * body_shape_result_file_path, which onResume applies.
     */
    public void openBodyShape() {
        BeautyActivity a = activity;
        if (a == null || a.mainBitmap == null || a.currentMode != 0) {
            return;
        }
        // A fixed file in app storage, overwritten every time body shape opens.
        String path = a.getFilesDir().getAbsolutePath() + File.separator + "beauty_to_body.jpg";
        BitmapUtils.saveBitmap(a.mainBitmap, path, Bitmap.CompressFormat.JPEG);
        // Besides the file, the bitmap itself is handed over through a static field.
        AdjustLegActivity.pendingBitmap = a.mainBitmap;
        a.startActivity(new Intent(a, AdjustLegActivity.class).putExtra("input_path", path).putExtra("output_path", a.outputPath));
        // Uses a custom enter animation for the new activity and none for leaving this one.
        a.overridePendingTransition(R.anim.activity_in, 0);
    }

    /** Bright eyes: both eyes of the detected face at once. */
    public void brightenEyes() {
        // Does nothing until both the face points and the view's bitmap exist; onFaces calls this
        // again when points arrive.
        if (!hasFaces() || activity.brightEyesView.currentBitmap == null) {
            return;
        }
        ArrayList<FacePoint> faces = activity.detectedFaces;
        for (int eye : new int[]{BlushKeyPoint.LEFT_EYE, BlushKeyPoint.RIGHT_EYE}) {
            PointF c = BlushKeyPoint.center(faces, eye, BlushKeyPoint.EYE_COUNT, shownRect(), activity.mainBitmap);
            float r = BlushKeyPoint.radius(faces, eye, BlushKeyPoint.EYE_COUNT, shownRect(), activity.mainBitmap);
            // The radius is 1.2 times the eye radius at a fixed strength of 0.6; there is no
            // slider for this tool.
            activity.brightEyesView.brighten(c.x, c.y, r * 1.2f, 0.6f);
        }
    }

    @Override
    public void onFaces(ArrayList<FacePoint> faces) {
        // brightenEyes reads the screen's list of faces, not the faces argument.
        brightenEyes();
    }
}
