/*
 * Shows the image mirrored, either as two halves or as four quarters, and can commit that layout
 * as one image. onShow takes the six mirror views and two containers from the activity, resets
 * each view's matrix and saving flag, gives each the current bitmap and shows the two-way layout
 * in place of the main image. The panel buttons only switch mirrorMode and which container is
 * visible, so setMirrorMode needs onShow to have set the containers first. getResult takes a
 * snapshot of the visible container, and hideTool hides both containers.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopRightView;

/**
 * The mirror tool: the image beside its mirror image (mode 0) or in four mirrored quarters
 * (mode 1); committing draws the shown layout into one image.
 */
public class MirrorFragment extends ToolFragment {
    /**
     * 1 selects the four-way container; 0 or any other value selects the two-way one, both in
     * setMirrorMode and in getResult.
     */
    public int mirrorMode;
    public MirrorTopLeftView topLeftView;
    public MirrorTopRightView topRightView;
    public MirrorBottomLeftView bottomLeftView;
    public MirrorBottomRightView bottomRightView;
    public MirrorLeftView leftView;
    public MirrorRightView rightView;
    public View fourMirrorContainer;
    public View twoMirrorContainer;
    public boolean isApplied;

    @Override
    public void buildPanel(LinearLayout panel) {
        addButton(panel, "2", v -> setMirrorMode(0));
        addButton(panel, "4", v -> setMirrorMode(1));
    }

    public void setMirrorMode(int mode) {
        mirrorMode = mode;
        // Exactly one container is visible after this call, so getResult always snapshots what the
        // user sees.
        twoMirrorContainer.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        fourMirrorContainer.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        topLeftView = activity.mirrorTopLeftView;
        topRightView = activity.mirrorTopRightView;
        bottomLeftView = activity.mirrorBottomLeftView;
        bottomRightView = activity.mirrorBottomRightView;
        leftView = activity.mirrorLeftView;
        rightView = activity.mirrorRightView;
        fourMirrorContainer = activity.mirrorSquareLayout;
        twoMirrorContainer = activity.mirrorLayout;
        isApplied = false;
        // All six views are loaded whatever the mode, so switching modes later already shows the
        // current bitmap with a fresh matrix.
        for (com.brinelin.imageeditlibrary.editimage.view.MirrorView view : new com.brinelin.imageeditlibrary.editimage.view.MirrorView[]{
                topLeftView, topRightView, bottomLeftView, bottomRightView, leftView, rightView}) {
            view.isSaving = false;
            view.matrix.reset();
            view.setBitmap(activity.mainBitmap);
        }
        setMirrorMode(0);
        // backToMain makes the main image visible again when the tool closes.
        activity.mainImage.setVisibility(View.GONE);
    }

    /** Leaves the tool; the layout was committed when isApplied is true. */
    public void exitMirrorMode() {
        backToMain();
    }

    @Override
    public Bitmap getResult() {
        View container = mirrorMode == 1 ? fourMirrorContainer : twoMirrorContainer;
        // A container that has never been laid out has size 0; returning null makes applyEdit keep
        // the main bitmap unchanged.
        if (container == null || container.getWidth() == 0 || container.getHeight() == 0) {
            return null;
        }
        // The result has the container's on-screen size, not the source bitmap's; a 1080×1080
        // container gives a 1080×1080 image whatever the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void hideTool() {
        // Both containers are set together in onShow, so one null check covers a hideTool call
        // that comes before the first onShow.
        if (twoMirrorContainer != null) {
            twoMirrorContainer.setVisibility(View.GONE);
            fourMirrorContainer.setVisibility(View.GONE);
        }
    }
}
