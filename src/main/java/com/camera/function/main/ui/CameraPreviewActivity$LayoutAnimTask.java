package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.s.camera.v2.R;

import shared.StringUtils;
import app.camera.preview.callbacks.GraphicsHelper;
import app.ui.common.DisplayUtils;

/**
 * Task that performs the layout adjustments and animation for the selected aspect ratio.
 */
public class CameraPreviewActivity$LayoutAnimTask implements Runnable {
    public final CameraPreviewActivity$CaptureBlurTask captureTask;
    public final Bitmap bitmap;

    public CameraPreviewActivity$LayoutAnimTask(CameraPreviewActivity$CaptureBlurTask capture, Bitmap bitmap) {
        this.captureTask = capture;
        this.bitmap = bitmap;
    }

    /**
     * Blurs the snapshot into the mask image and sizes the two mask bars above and below the
     * preview for the chosen ratio. After 120 ms it hands off to GLQueueTask. isHelperShown,
     * isFilterShown and isSaving record which ratio ran last: 4x3, 1x1 and full screen
     * respectively. Each branch clears the previous flag and sets its own, and that previous flag
     * picks the animator set.
     */
    @Override
    public void run() {
        CameraPreviewActivity activity = captureTask.activity;
        ImageView maskImage = activity.findViewById(R.id.iv_blur_mask);

        // Apply a blur effect to the snapshot bitmap for the mask
        Matrix matrix = StringUtils.createScaleMatrix(0.25f, 0.25f);
        // The 0.25 scale matrix shrinks the frame before blurring. For example, 1080x1440 becomes
        // 270x360.
        Bitmap blurBase = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Bitmap blurredBmp = GraphicsHelper.blurBitmap(CameraApplication.appContext, blurBase, 8, 0.25f);
        maskImage.setImageBitmap(blurredBmp);

        // Show the blur overlay
        captureTask.view.setVisibility(View.VISIBLE);

        // ratio must not be null, because the equals calls below would throw.
        String aspectRatio = captureTask.ratio;
        boolean videoMode = CameraPreviewActivity.isVideoMode;

        View square1 = activity.findViewById(R.id.mask_square1);
        View square2 = activity.findViewById(R.id.mask_square2);
        View bottomBar = activity.findViewById(R.id.bottom_bar);
        View beautyButton = activity.findViewById(R.id.ib_beauty);
        View galleryButton = activity.findViewById(R.id.civ_gallery);
        View topBar = activity.findViewById(R.id.top_bar);

        // This read gives 0 if the top bar has not been laid out yet, which puts the masks flush
        // with the screen top.
        int topBarHeight = topBar.getHeight();
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();

        // Both masks must be direct children of a RelativeLayout, or these casts throw.
        RelativeLayout.LayoutParams squareParams1 = (RelativeLayout.LayoutParams) square1.getLayoutParams();
        RelativeLayout.LayoutParams squareParams2 = (RelativeLayout.LayoutParams) square2.getLayoutParams();

        // The preview is taken as 4:3 of the screen width, 4 * screenWidth / 3 tall. The square
        // window is centered in it, so each bar covers half the surplus. With a width of 1080,
        // that gives 1440 and (1440 - 1080) / 2 = 180.
        if (aspectRatio.equals("1x1")) {
            if (activity.isHelperShown) {
                // The masks shift down by topBarHeight only when twice the bottom controls fit
                // under a preview placed below the top bar. Otherwise the preview starts at the
                // screen top.
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                // Multiplication comes before division, so only one truncation occurs. For
                // example, 1081 gives 4324 / 3 = 1441. For a height of 2340, a width of 1080 and a
                // top bar of 144, the room is 2340 - 1440 - 144 = 756.
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    // Show square mask transitions with margin adjustments
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    // With a top bar of 144 and a width of 1080, square1 is 324 tall. square2 then
                    // starts at 1404 and takes the rest, 936 on a 2340 screen.
                    squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    // getHeight still returns the height from before setLayoutParams until the
                    // next layout pass. Each bar therefore slides in by its previous height.
                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.hdrAnimatorSet.setDuration(100);
                    activity.hdrAnimatorSet.play(anim1Down).with(anim2Up);
                    activity.hdrAnimatorSet.start();
                } else {
                    // Tight space scenario -> adjust without top margin offset
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.hdrAnimatorSet.setDuration(100);
                    activity.hdrAnimatorSet.play(anim1Down).with(anim2Up);
                    activity.hdrAnimatorSet.start();
                }
                // Clearing this records that the 4x3 layout is no longer current.
                activity.isHelperShown = false;
            } else if (activity.isSaving) {
                // Same layout adjustments as above with a different animator set
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.animatorSet3.setDuration(100);
                    activity.animatorSet3.play(anim1Down).with(anim2Up);
                    activity.animatorSet3.start();
                } else {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.animatorSet3.setDuration(100);
                    activity.animatorSet3.play(anim1Down).with(anim2Up);
                    activity.animatorSet3.start();
                }
                activity.isSaving = false;
            } else {
                // Default state -> adjust the masks for the 1:1 preview without animation
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = topBarHeight + (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    // With a duration of 0, the bars land at translation 0 on the first frame.
                    activity.tipAnimatorSet.setDuration(0);
                    activity.tipAnimatorSet.play(anim1Down).with(anim2Up);
                    activity.tipAnimatorSet.start();
                } else {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = (4 * screenWidth / 3 - screenWidth) / 2;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = squareParams1.height + screenWidth;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.tipAnimatorSet.setDuration(0);
                    activity.tipAnimatorSet.play(anim1Down).with(anim2Up);
                    activity.tipAnimatorSet.start();
                }
            }
            // This marks the 1x1 layout as current for the next run.
            activity.isFilterShown = true;
        } else if (aspectRatio.equals("4x3")) {
            // 4:3 ratio layouts
            if (activity.isSaving) {
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    // For 4x3, square1 only covers the top bar, and square2 starts right below the
                    // preview. With a top bar of 144 and a width of 1080, it starts at 1440 + 144
                    // = 1584.
                    squareParams1.height = topBarHeight;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.animatorSet2.setDuration(100);
                    activity.animatorSet2.play(anim1Down).with(anim2Up);
                    activity.animatorSet2.start();
                } else {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    // In the tight layout the preview starts at the screen top, so the upper mask
                    // has zero height.
                    squareParams1.height = 0;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.animatorSet2.setDuration(100);
                    activity.animatorSet2.play(anim1Down).with(anim2Up);
                    activity.animatorSet2.start();
                }
                // Coming from full screen clears isSaving. That holds even if isFilterShown is
                // also set, because isSaving is checked first.
                activity.isSaving = false;
            } else if (activity.isFilterShown) {
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = topBarHeight;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.flashAnimatorSet3.setDuration(100);
                    activity.flashAnimatorSet3.play(anim1Down).with(anim2Up);
                    activity.flashAnimatorSet3.start();
                } else {
                    // Only this 4x3 path recolors the top bar. square1 has zero height here, so
                    // the bar sits over the preview.
                    topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = 0;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.flashAnimatorSet3.setDuration(100);
                    activity.flashAnimatorSet3.play(anim1Down).with(anim2Up);
                    activity.flashAnimatorSet3.start();
                }
                activity.isFilterShown = false;
            } else {
                int bottomSection = galleryButton.getHeight() / 2 + beautyButton.getHeight();
                if (bottomSection * 2 < screenHeight - 4 * screenWidth / 3 - topBarHeight) {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = topBarHeight;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3 + squareParams1.height;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.focusAnimatorSet2.setDuration(0);
                    activity.focusAnimatorSet2.play(anim1Down).with(anim2Up);
                    activity.focusAnimatorSet2.start();
                } else {
                    square1.setVisibility(View.VISIBLE);
                    square2.setVisibility(View.VISIBLE);
                    squareParams1.topMargin = 0;
                    squareParams1.height = 0;
                    square1.setLayoutParams(squareParams1);

                    squareParams2.topMargin = 4 * screenWidth / 3;
                    squareParams2.height = screenHeight - squareParams2.topMargin;
                    square2.setLayoutParams(squareParams2);

                    ObjectAnimator anim1Down = ObjectAnimator.ofFloat(square1, "translationY", -square1.getHeight(), 0);
                    ObjectAnimator anim2Up = ObjectAnimator.ofFloat(square2, "translationY", square2.getHeight(), 0);
                    activity.focusAnimatorSet2.setDuration(0);
                    activity.focusAnimatorSet2.play(anim1Down).with(anim2Up);
                    activity.focusAnimatorSet2.start();
                }
            }
            // This marks the 4x3 layout as current.
            activity.isHelperShown = true;
        } else {
            // Full-screen ratio: hide the masks
            if (activity.isHelperShown) {
                // Any ratio other than "1x1" and "4x3" takes this path. Both masks are removed,
                // and the bars become translucent over the full-height preview.
                square1.setVisibility(View.GONE);
                square2.setVisibility(View.GONE);
                topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                activity.isHelperShown = false;
            } else if (activity.isFilterShown) {
                square1.setVisibility(View.GONE);
                square2.setVisibility(View.GONE);
                topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                activity.isFilterShown = false;
            } else {
                square1.setVisibility(View.GONE);
                square2.setVisibility(View.GONE);
                topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
            }
            // isSaving is set here even when neither earlier flag was.
            activity.isSaving = true;
        }

        // After the layout animation starts, continue with the GL work
        activity.getWindow().getDecorView().postDelayed(new CameraPreviewActivity$GLQueueTask(this), 120);
    }
}
