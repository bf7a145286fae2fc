/*
 * Rotates the image by a fine angle plus whole quarter turns. onShow sizes the rotate view to the
 * image container, loads the current bitmap, and clears the turn counters and the static
 * RotationInfo.degree, which other code can read. The seek bar sends the fine angle to the view.
 * turn updates the counters, writes the net angle to RotationInfo.degree and rotates the whole
 * view as a preview. getResult rotates the bitmap captured at onShow by both amounts, and hideTool
 * undoes the preview rotation and clears the counters.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

import app.media.core.editor.state.RotationInfo;

/**
 * The rotate tool: quarter turns either way and a fine angle of -45..45 degrees (seek bar 0..90,
 * 45 = straight). The fine angle is drawn by the rotate view; the quarter turns are counted and
 * applied when the edit is committed.
 */
public class RotateFragment extends ToolFragment {
    public RotateImageView rotateImageView;
    public SeekBar angleSeekBar;
    public RectF imageRect = new RectF();
    /**
     * Each counter stays within 0..3. Because a turn in one direction first cancels a pending turn
     * in the other, at most one of the two counters is nonzero.
     */
    public int clockwiseTurns;
    public int counterClockwiseTurns;
    public Bitmap originalBitmap;
    public boolean isApplied;

    @Override
    public void buildPanel(LinearLayout panel) {
        addButton(panel, "-90°", v -> turn(-1));
        angleSeekBar = addSeekBar(panel, 90, 45, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                // Progress 0..90 maps to -45..45 degrees; for example, progress 60 sets 15
                // degrees.
                rotateImageView.setAngle(progress - 45);
                // The view's rectangle changes with the angle, so the copy is taken again after
                // every move.
                imageRect.set(rotateImageView.imageRect);
            }
        });
        addButton(panel, "+90°", v -> turn(1));
    }

    /** One quarter turn, clockwise when direction is 1; a turn the other way cancels it first. */
    public void turn(int direction) {
        if (direction > 0) {
            if (counterClockwiseTurns > 0) {
                counterClockwiseTurns--;
            } else {
                // Four clockwise turns make a full circle, so a turn from 3 wraps back to 0.
                clockwiseTurns = (clockwiseTurns + 1) % 4;
            }
        } else if (clockwiseTurns > 0) {
            clockwiseTurns--;
        } else {
            counterClockwiseTurns = (counterClockwiseTurns + 1) % 4;
        }
        // Adding 360 keeps the result non-negative: one counter-clockwise turn gives (-90 + 360) %
        // 360 = 270, and three clockwise turns give (270 + 360) % 360 = 270 as well.
        RotationInfo.degree = ((clockwiseTurns - counterClockwiseTurns) * 90 + 360) % 360;
        // View.setRotation rotates the whole view for the preview; the bitmap itself is only
        // rotated in getResult.
        rotateImageView.setRotation(RotationInfo.degree);
    }

    @Override
    public void onShow() {
        rotateImageView = activity.rotateImageView;
        originalBitmap = activity.mainBitmap;
        isApplied = false;
        clockwiseTurns = 0;
        counterClockwiseTurns = 0;
        RotationInfo.degree = 0;
        ViewGroup.LayoutParams params = rotateImageView.getLayoutParams();
        params.width = activity.imageContainer.getWidth();
        params.height = activity.imageContainer.getHeight();
        rotateImageView.setLayoutParams(params);
        rotateImageView.setBitmap(activity.mainBitmap);
        // The view gets the size it was just set to before its imageRect is copied on the next
        // line.
        rotateImageView.getDrawMatrix(params.width, params.height);
        imageRect.set(rotateImageView.imageRect);
        // The seek bar is null until the page's view has been built.
        if (angleSeekBar != null) {
            // This progress is not from the user, so UserSeekListener ignores it and setAngle is
            // not called here.
            angleSeekBar.setProgress(45);
        }
        rotateImageView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getResult() {
        // Both fields are null before the first onShow, so there is nothing to commit.
        if (originalBitmap == null || rotateImageView == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // For example, a fine angle of 10 with one clockwise turn gives postRotate(100).
        // Bitmap.createBitmap sizes the new bitmap to the rotated bounds, and filter true smooths
        // the resampling.
        matrix.postRotate(rotateImageView.getAngle() + (clockwiseTurns - counterClockwiseTurns) * 90);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    @Override
    public void hideTool() {
        if (rotateImageView != null) {
            // Clearing the preview rotation makes the next onShow start upright.
            rotateImageView.setRotation(0);
            rotateImageView.setVisibility(View.GONE);
        }
        clockwiseTurns = 0;
        counterClockwiseTurns = 0;
    }
}
