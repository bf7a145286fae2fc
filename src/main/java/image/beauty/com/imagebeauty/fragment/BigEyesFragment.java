/*
 * Eye-enlarging page: enter swaps the main image for bigEyesView loaded with the picture, and
 * releasing the slider calls enlargeEyes. enlargeEyes maps each eye's centre and radius from the
 * face points into bitmap coordinates and hands them to bigEyesView.enlarge. exit releases and
 * hides that view and shows the main image again.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Big eyes: the slider enlarges both eyes of the detected face, each by a magnifying warp around
 * the centre of its contour, reaching a little over twice the eye's size; a tap enlarges around
 * the tapped point.
 */
public class BigEyesFragment extends BeautyToolFragment {
    /**
     * Kept so enter can reset it to 0 on each opening; it is null until onCreateView has run.
     */
    public SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        seekBar = slider(panel, 0, new OnRelease() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                enlargeEyes(bar.getProgress());
            }
        });
        return panel;
    }

    /** Both eyes by progress/100 of the strongest warp; false without face points. */
    public boolean enlargeEyes(int progress) {
        BeautyActivity a = activity;
        // No faces, no bitmap in the warp view, or progress 0 means there is nothing to warp;
        // false tells the caller nothing changed.
        if (!hasFaces() || a.bigEyesView.currentBitmap == null || progress <= 0) {
            return false;
        }
        for (int eye : new int[]{BlushKeyPoint.LEFT_EYE, BlushKeyPoint.RIGHT_EYE}) {
            // Centre and radius come from the same EYE_COUNT points of that eye, mapped through
            // the shown rectangle into mainBitmap's coordinates.
            PointF c = BlushKeyPoint.center(a.detectedFaces, eye, BlushKeyPoint.EYE_COUNT, shownRect(), a.mainBitmap);
            float r = BlushKeyPoint.radius(a.detectedFaces, eye, BlushKeyPoint.EYE_COUNT, shownRect(), a.mainBitmap);
            // The warp radius is 2.2 times the eye radius, and the strength grows linearly to 0.4
            // at full progress; progress 50 gives 0.4 * 50 / 100 = 0.2.
            a.bigEyesView.enlarge(c.x, c.y, r * 2.2f, 0.4f * progress / 100f);
        }
        return true;
    }

    @Override
    public void enter() {
        // The main image is hidden while the warp view shows the picture, so only one of them is
        // visible at a time.
        activity.mainImage.setVisibility(View.GONE);
        activity.bigEyesGestureLayout.setVisibility(View.VISIBLE);
        activity.bigEyesView.setVisibility(View.VISIBLE);
        activity.bigEyesView.setBitmap(activity.mainBitmap);
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    public void exit() {
        // Undoes enter in reverse order: the warp view is released and hidden before the main
        // image returns.
        activity.bigEyesView.release();
        activity.bigEyesView.setVisibility(View.GONE);
        activity.bigEyesGestureLayout.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
    }
}
