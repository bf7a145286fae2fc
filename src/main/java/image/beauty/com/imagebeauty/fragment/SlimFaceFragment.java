/*
 * Drives the slim face view's mesh from the detected face oval. A slider release calls slim, which
 * maps the first FACE_COUNT detected points from the shown main image into bitmap pixels. It then
 * maps them into the rect where the slim face view draws the same bitmap and hands them to the
 * view with the slider fraction. enter swaps the main image for the slim face view and its gesture
 * layout and loads the main bitmap; exit releases the view and swaps back.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Slim face: the slider pulls the jaw and cheeks of the detected face inwards through the mesh of
 * the slim face view; a drag on the picture pushes the mesh by hand.
 */
public class SlimFaceFragment extends BeautyToolFragment {
    public SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        seekBar = slider(panel, 0, new OnRelease() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                slim(bar.getProgress());
            }
        });
        return panel;
    }

    /** The face oval moved from the main image onto the slim face view's mesh; false without faces. */
    public boolean slim(int progress) {
        BeautyActivity a = activity;
        // Nothing happens without faces, before the view has built its mesh (verts still null), or
        // at progress zero; the false result tells the caller so.
        if (!hasFaces() || a.slimFaceView.verts == null || progress <= 0) {
            return false;
        }
        RectF shown = shownRect();
        RectF mesh = a.slimFaceView.fitRect(a.mainBitmap);
        float[] oval = new float[BlushKeyPoint.FACE_COUNT * 2];
        for (int i = 0; i < BlushKeyPoint.FACE_COUNT; i++) {
            PointF p = BlushKeyPoint.toBitmap(a.detectedFaces.get(i).x, a.detectedFaces.get(i).y, shown, a.mainBitmap);
            // Bitmap pixels are scaled into the mesh rect. With a 2000-pixel-wide bitmap drawn
            // 1080 wide from left 0, a point at x 1000 lands at 540.
            oval[2 * i] = mesh.left + p.x * mesh.width() / a.mainBitmap.getWidth();
            oval[2 * i + 1] = mesh.top + p.y * mesh.height() / a.mainBitmap.getHeight();
        }
        a.slimFaceView.slim(oval, progress / 100f);
        return true;
    }

    @Override
    public void enter() {
        final BeautyActivity a = activity;
        a.mainImage.setVisibility(View.GONE);
        a.slimFaceGestureLayout.setVisibility(View.VISIBLE);
        a.slimFaceView.setVisibility(View.VISIBLE);
        a.slimFaceView.setIsAuto(true);
        a.slimFaceView.setBitmap(a.mainBitmap);
        // The slider is reset so its value matches the freshly loaded, unslimmed picture; before
        // onCreateView it is still null.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    public void exit() {
        activity.slimFaceView.release();
        activity.slimFaceView.setVisibility(View.GONE);
        activity.slimFaceGestureLayout.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
    }
}
