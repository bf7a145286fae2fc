/*
 * buildPanel adds one button per entry of FrameView.FRAME_COLORS, with index 0 labelled None; each
 * button selects its frame on frameView. onShow binds frameView to the editor's frame panel, loads
 * the main bitmap, resets to no frame and swaps the view in for the main image. getResult reads
 * the framed canvas bitmap and returns null until the tool has been shown. FrameSaveTask passes
 * its bitmap on to MatrixBitmapTask with imageMatrix as the matrix. finishApply returns to the
 * main menu.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.loading.RotateLoading;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;

import app.imagetask.MatrixBitmapTask;

/**
 * The frame tool: a row of frames (the first is none) shown over the image by the frame view;
 * FrameSaveTask commits the framed image.
 */
public class FrameFragment extends ToolFragment {
    public FrameView frameView;
    public RotateLoading loadingView;
    public View contentView;
    public FrameSaveTask frameTask;

    @Override
    public void buildPanel(LinearLayout panel) {
        // contentView is the panel itself, so showFrames makes the whole frame list visible.
        contentView = panel;
        loadingView = new RotateLoading(panel.getContext());
        for (int i = 0; i < FrameView.FRAME_COLORS.length; i++) {
            final int index = i;
            // index is a per-pass copy for the lambda. frameView is set only by onShow, so the
            // buttons act on the view once the tool is shown.
            addButton(panel, i == 0 ? "None" : "Frame " + i, v -> frameView.selectFrame(index));
        }
    }

    /** Shows the frame list. */
    public void showFrames() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        frameView = activity.framePanel;
        frameView.setBitmap(activity.mainBitmap);
        frameView.selectFrame(0);
        frameView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
        showFrames();
    }

    /** Called when a frame task has put its result in place. */
    public void finishApply() {
        backToMain();
    }

    @Override
    public Bitmap getResult() {
        return frameView == null ? null : frameView.getFrameCanvasBitmap();
    }

    @Override
    public void hideTool() {
        if (frameView != null) {
            frameView.setVisibility(View.GONE);
        }
    }

    /** Commits the bitmap it is given into the editor of fragment, this frame panel. */
    public class FrameApplyTask extends MatrixBitmapTask {
        /**
         * Gives the task a reference to the enclosing frame fragment.
         */
        public final FrameFragment fragment = FrameFragment.this;
    }

    /** Commits the framed image; imageMatrix is the image view's. */
    public class FrameSaveTask extends FrameApplyTask {
        public Matrix imageMatrix;

        @Override
        public Object doInBackground(Object[] objects) {
            // imageMatrix is copied into the inherited matrix field on the background thread, so
            // it must be set before the task is started.
            matrix = imageMatrix;
            // started through the raw task type, its bitmap arrives in an Object array
            return super.doInBackground(new Bitmap[]{(Bitmap) objects[0]});
        }
    }
}
