/*
 * Base for the Beauty screen's tool pages. Each page reaches the screen through activity, which
 * must be set before any method here runs, and reads the main image, the detected face points and
 * the picture through it. The static panel and slider helpers build the vertical container and the
 * 0..100 seek bar that subclasses return from onCreateView. OnRelease lets a subclass implement
 * only onStopTrackingTouch. Face-based tools call hasFaces and shownRect before mapping points
 * into the bitmap.
 */
package image.beauty.com.imagebeauty.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import image.beauty.com.imagebeauty.BeautyActivity;
import module.beauty.face.callback.model.FacePoint;

import java.util.ArrayList;

/**
 * A Beauty tool panel (a page of the screen's pager). {@link #enter()} runs when the tool opens;
 * the screen's commit and exit close it.
 */
public class BeautyToolFragment extends Fragment {
    /**
     * Set by the screen; every instance method dereferences it without a null check, so it must be
     * assigned before enter, onFaces or the helpers are called.
     */
    public BeautyActivity activity;

    /** The tool opens on the screen's current picture. */
    public void enter() {
    }

    /** Face points arrived (view coordinates of the main image) while this tool is open. */
    public void onFaces(ArrayList<FacePoint> faces) {
    }

    /** Where the main image draws its bitmap: the frame of the face points. */
    public RectF shownRect() {
        return activity.mainImage.getBitmapRect();
    }

    /**
     * True when the screen holds at least BlushKeyPoint.POINT_COUNT face points; a null list, such
     * as before detection has answered, counts as no faces.
     */
    public boolean hasFaces() {
        return activity.detectedFaces != null && activity.detectedFaces.size() >= image.beauty.com.imagebeauty.points.BlushKeyPoint.POINT_COUNT;
    }

    /**
     * Shows a result on the main image without making it the screen's picture, so mainBitmap stays
     * as it was and a page's exit can put it back.
     */
    public void showPreview(Bitmap bitmap) {
        activity.mainImage.setImageBitmap(bitmap);
    }

    /**
     * Full-size vertical container with centred content; slider appends its seek bars to it.
     */
    public static LinearLayout panel(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** A 0..100 slider that reports only where the user lets go. */
    public static SeekBar slider(LinearLayout parent, int progress, final SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = new SeekBar(parent.getContext());
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);
        // Full width and its own height, added below anything already in parent.
        parent.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return seekBar;
    }

    /** Listener of a slider: acts on release. */
    public abstract static class OnRelease implements SeekBar.OnSeekBarChangeListener {
        /**
         * Drag steps are ignored, so a subclass acts once per gesture rather than on every step.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }
}
