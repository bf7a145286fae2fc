/*
 * Blurs the image outside a sharp band that the user drags on the preview. onShow gives the main
 * bitmap to tiltShiftImageView and shows it inside squareRelativeLayout. The seek bar sets the
 * view's blur radius. apply reads the view's current focusY, bandHeight and radius and passes them
 * to the static TiltShiftImageView.apply. getResult runs that on the calling thread, while
 * ApplyTiltShiftTask runs it in the background and then commits and closes the tool itself.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;

/**
 * The tilt-shift tool: a sharp band (dragged on the preview) with the rest blurred by the chosen
 * radius; ApplyTiltShiftTask blurs the image at full size.
 */
public class TiltShiftFragment extends ToolFragment {
    @Override
    public void buildPanel(LinearLayout panel) {
        // The radius runs from 0 to 30 and starts at 8.
        addSeekBar(panel, 30, 8, new UserSeekListener() {
            @Override
            public void onUserProgress(int progress) {
                // Progress 0 is raised to 1, so the radius is never 0.
                activity.tiltShiftImageView.setRadius(Math.max(1, progress));
            }
        });
    }

    @Override
    public void onShow() {
        activity.tiltShiftImageView.setSource(activity.mainBitmap);
        activity.squareRelativeLayout.setVisibility(View.VISIBLE);
        activity.tiltShiftImageView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
    }

    public Bitmap apply(Bitmap bitmap) {
        TiltShiftImageView view = activity.tiltShiftImageView;
        // The band and radius are read at call time; from ApplyTiltShiftTask they are read on its
        // worker thread.
        return TiltShiftImageView.apply(bitmap, view.focusY, view.bandHeight, view.radius);
    }

    @Override
    public Bitmap getResult() {
        return apply(activity.mainBitmap);
    }

    @Override
    public void hideTool() {
        activity.squareRelativeLayout.setVisibility(View.GONE);
    }

    public final class ApplyTiltShiftTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // A null input skips the blur, and onPostExecute then commits nothing.
            return bitmaps[0] == null ? null : apply(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                activity.changeMainBitmap(result);
            }
            // The tool closes whether or not a result was produced.
            backToMain();
        }
    }
}
