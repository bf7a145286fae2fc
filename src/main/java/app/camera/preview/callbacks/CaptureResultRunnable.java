/*
 * Finishes a capture by turning the current GL frame into a bitmap, covering the preview with a
 * blurred copy of it, and then, after fixed delays, restarting the preview and rebuilding the
 * camera screen's controls. Control moves between threads in a set order. run() reads the frame
 * and hands the bitmap to the UI thread, which waits 500 ms. It then queues work on the renderer's
 * filter chain and returns to the UI thread for flash, collage and panel setup. Finally it goes
 * through glRender.postCommand and back to the UI thread to hide the blur and restore food, night
 * and tilt-shift state. Every stage reads and writes fields of the one CameraPreviewActivity held
 * here.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import app.camera.preview.CameraController;
import app.camera.preview2.CameraManager;
import app.camera.preview2.GLRenderQueueTask;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable built with the activity and the display rotation at capture time; nothing happens until
 * run() is called, and each call starts the whole chain again.
 */
public class CaptureResultRunnable implements Runnable {
    /**
     * One of the Surface.ROTATION_* constants; it only chooses the direction passed to the blur
     * animation.
     */
    public final int rotation;
    /**
     * The activity whose views, flags and renderer every stage of the chain reads and changes.
     */
    public final CameraPreviewActivity activity;

    public CaptureResultRunnable(CameraPreviewActivity activity, int rotation) {
        this.activity = activity;
        this.rotation = rotation;
    }

    @Override
    public void run() {

        // The three renderer calls go in this order: create the snapshot, read it back as a
        // bitmap, then flip that bitmap; the flipped copy is the only one used afterwards.
        activity.glRender.createSnapshotBitmap();
        Bitmap bitmap = activity.glRender.readFrameBitmap();
        Bitmap bitmap1 = activity.glRender.flipBitmap(bitmap);

        // The view and animation calls below must run on the UI thread, so the flipped bitmap is
        // carried into this Runnable, which runOnUiThread executes there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The blur container becomes visible here and is set to GONE only in the teardown
                // at the end of the chain, after the preview has been rebuilt.
                activity.blurContainer.setVisibility(View.VISIBLE);
                // ROTATION_0 and ROTATION_90 play the animation with 180, and ROTATION_180 plays
                // it with -180; ROTATION_270 matches no case, so the container is shown but
                // playBlurAnimation is not called.
                switch (rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90:
                        CameraPreviewActivity.playBlurAnimation(activity, bitmap1, 180);
                        break;
                    case Surface.ROTATION_180:
                        CameraPreviewActivity.playBlurAnimation(activity, bitmap1, -180);
                        break;
                }

                // The restart work runs 500 ms after the blur begins, posted through the decor
                // view so it stays on the UI thread.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A GLRenderQueueTask for the renderer is queued on its filter chain
                        // before startPreview is called, and the second Runnable below is queued
                        // after both.
                        GLRender render = activity.glRender;
                        render.filterChain.enqueue(new GLRenderQueueTask(render));
                        // startPreview is called here on the UI thread right after queueing, not
                        // from inside the filter chain.
                        activity.cameraManager2.startPreview();

                        // This Runnable runs wherever the filter chain executes its tasks and does
                        // nothing itself except post the real work back to the UI thread.
                        activity.glRender.filterChain.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In collage mode the saved preview resolution for the
                                        // active camera is forced to a 4:3 size; ratio starts as
                                        // "fs" and is replaced by parseRatio only when a
                                        // resolution is saved.
                                        if (activity.isCollageEnabled) {
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            String ratio = "fs";
                                            String key = activity.glRender.useFrontCamera ? "front_camera_resolution" : "rear_camera_resolution";
                                            // A single space is the default, so reading it back
                                            // means no resolution was saved for this camera and
                                            // ratio stays "fs".
                                            String value = prefs.getString(key, " ");
                                            if (value.equals(" "))
                                                ratio = "fs";
                                            else {
                                                ratio = activity.parseRatio(value);
                                            }
                                            // Nothing changes when the saved size already parses
                                            // as "4x3"; any other result, including "fs", goes on
                                            // to pick a 4:3 size.
                                            if (!ratio.equals("4x3")) {

                                                // previewSizes may be null, in which case no size is
                                                // chosen and the camera is not restarted.
                                                List<Camera.Size> list = activity.cameraManager2.previewSizes;
                                                if (list != null) {
                                                    // A size qualifies when width/height is within 0.05
                                                    // of 1.3333. For example, 1440x1080 gives 1.3333 and
                                                    // passes, while 1920x1080 gives 1.7778, off by
                                                    // 0.444, and is dropped. The width is cast to double
                                                    // first so the division keeps its fraction.
                                                    final double targetRatio = 4 / 3.0;
                                                    final double tolerance = 0.05;
                                                    ArrayList<Camera.Size> candidates = new ArrayList<Camera.Size>();
                                                    for (Camera.Size size : list) {
                                                        if (Math.abs(((double) size.width) / size.height - targetRatio) < tolerance)
                                                            candidates.add(size);
                                                    }
                                                    // With no 4:3 candidate, no controller, or no size
                                                    // returned by chooseBestSize, the preference is left
                                                    // as it was.
                                                    if (candidates.size() != 0) {
                                                        CameraController cameraController = activity.cameraManager2.cameraController;
                                                        if (cameraController != null) {
                                                            Camera.Size best = cameraController.chooseBestSize(candidates);
                                                            if (best != null) {
                                                                // Stored as width and height joined by one space,
                                                                // e.g. "1440 1080", under the same front or rear key
                                                                // read above; apply() writes it asynchronously.
                                                                editor.putString(key, ((best.width) + " " + (best.height)));
                                                                editor.apply();
                                                            }
                                                        }
                                                    }
                                                    // restartCamera runs whenever the size list exists
                                                    // and the ratio was not 4x3, even if no new size was
                                                    // stored.
                                                    activity.cameraManager2.cameraController.restartCamera();

                                                }
                                            }
                                        }
                                        // On the rear camera, flashButton2 is shown and clickable
                                        // and flashButton is hidden. The front camera, or a null
                                        // glRender, takes the else branch and shows flashButton
                                        // instead.
                                        if (activity.glRender != null && (!activity.glRender.useFrontCamera)) {
                                            if (activity.flashButton2 != null) {
                                                activity.flashButton2.setClickable(true);
                                                activity.flashButton2.setVisibility(View.VISIBLE);
                                            }

                                            if (activity.flashButton != null) {

                                                activity.flashButton.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            if (activity.flashButton2 != null) {
                                                activity.flashButton2.setClickable(false);
                                                activity.flashButton2.setVisibility(View.INVISIBLE);
                                            }
                                            if (activity.flashButton != null) {
                                                // flashButton is deselected each time. In pro mode
                                                // it is shown greyed (0xFF9D9D9D) with the unusable
                                                // icon and cannot be clicked. Otherwise it shows
                                                // flash off in white and frontFlashMode is reset to
                                                // "front_flash_off".
                                                activity.flashButton.setSelected(false);
                                                activity.flashButton.setVisibility(View.VISIBLE);
                                                if (activity.isProModeOn()) {
                                                    activity.flashButton.setClickable(false);
                                                    activity.flashButton.setImageResource(R.drawable.ic_flash_useless);

                                                    activity.flashButton.setColorFilter(0xFF9D9D9D);

                                                } else {
                                                    activity.flashButton.setClickable(true);
                                                    activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                                                    activity.flashButton.setColorFilter(0xFFFFFFFF);
                                                    activity.frontFlashMode = "front_flash_off";

                                                }
                                            }
                                        }
                                        // Collage mode overrides the rear setup above by greying
                                        // out flashButton2 and making it unclickable; outside
                                        // collage mode restoreFlashMode is called instead.
                                        if (activity.isCollageEnabled) {
                                            if (activity.flashButton2 != null) {
                                                activity.flashButton2.setImageResource(R.drawable.ic_flash_useless);
                                                activity.flashButton2.setColorFilter(0xFF9D9D9D);
                                                activity.flashButton2.setClickable(false);
                                            }
                                        } else
                                            activity.restoreFlashMode();
                                        activity.setupExposureSeekBar();
                                        // Pro mode sets up the zoom bar and calls hideAllPanels;
                                        // the focus layout is then GONE for the front camera and
                                        // VISIBLE for the rear.
                                        if (activity.isProModeOn()) {
                                            CameraPreviewActivity.setupZoomSeekBar(activity);

                                            activity.hideAllPanels();
                                            if(activity.glRender.useFrontCamera)
                                                activity.focusLayout.setVisibility(View.GONE);

                                                else activity.focusLayout.setVisibility(View.VISIBLE);

                                        }

                                        // Outside pro mode the tv_camera_mode label is handed to a
                                        // ModeLabelFadeRunnable that runs 500 ms later.
                                        if (!activity.isProModeOn()) {
                                            TextView textView = activity.findViewById(R.id.tv_camera_mode);
                                            textView.postDelayed(new ModeLabelFadeRunnable(activity, textView), 500);
                                        }
                                        // The Runnable given to postCommand with code 5 is where
                                        // the blur is finally removed; it only measures the time
                                        // since lastPhotoTime and chooses how soon to post the UI
                                        // teardown.
                                        activity.glRender.postCommand(5, new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the last photo was under a second ago, the
                                                // teardown waits for the rest of that second. For
                                                // example, lastPhotoTime 300 ms ago gives diff 300
                                                // and a delay of 700 ms, so the blur stays up until
                                                // at least 1000 ms after the photo. Otherwise the
                                                // teardown runs at once.
                                                long now = System.currentTimeMillis();
                                                long diff = now - activity.lastPhotoTime;
                                                if (diff < 1000) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Teardown order: tell the controller the preview
                                                                    // size changed when it exists, reset
                                                                    // cameraController2, refresh the ratio button
                                                                    // outside collage mode, then hide the blur
                                                                    // container.
                                                                    if (activity.cameraManager2.cameraController != null)
                                                                        activity.cameraManager2.cameraController.notifyPreviewSizeChanged();
                                                                    activity.cameraController2.reset();
                                                                    if (!activity.isCollageEnabled)
                                                                        CameraPreviewActivity.updateRatioButton(activity);
                                                                    activity.blurContainer.setVisibility(View.GONE);

                                                                    // Beauty state is refreshed only outside pro mode.
                                                                    if (!activity.isProModeOn())
                                                                        activity.refreshBeautyState();
                                                                    // Switching to the front camera saves the current
                                                                    // modes before disabling them. isVideoMode2 records
                                                                    // whether food mode was on and isIsoLocked whether
                                                                    // entry 12 was "night_on". Each mode that was on is
                                                                    // turned off, and entries 10 and 12 are set to their
                                                                    // "useless" values.
                                                                    if (activity.glRender.useFrontCamera) {
                                                                        if (activity.isFoodOn()) {
                                                                            activity.turnOffFoodMode();
                                                                            activity.isVideoMode2 = true;
                                                                        } else
                                                                            activity.isVideoMode2 = false;
                                                                        // settingValues entry 12 holds the night-scene state
                                                                        // and entry 10 the food state; both are compared and
                                                                        // set as plain strings.
                                                                        if (activity.settingValues.get(12).equals("night_on")) {
                                                                            activity.toggleNightScene();
                                                                            activity.isIsoLocked = true;
                                                                        } else
                                                                            activity.isIsoLocked = false;
                                                                        activity.isFocusing = false;
                                                                        activity.settingValues.set(10, "food_useless");
                                                                        activity.settingValues.set(12, "night_useless");
                                                                        // The adapter is notified once, after both entries
                                                                        // have been rewritten.
                                                                        activity.moreAdapter.notifyDataSetChanged();
                                                                    } else {
                                                                        // On the rear camera the saved flags bring the modes
                                                                        // back. Food mode is switched on if isVideoMode2 is
                                                                        // set, otherwise entry 10 becomes "food_off".
                                                                        // toggleNightScene is called if isIsoLocked is set,
                                                                        // otherwise entry 12 becomes "night_off".
                                                                        activity.isFocusing = true;
                                                                        if (activity.isVideoMode2)
                                                                            activity.switchToFoodMode();
                                                                        else {
                                                                            activity.settingValues.set(10, "food_off");
                                                                            activity.moreAdapter.notifyDataSetChanged();
                                                                        }
                                                                        if (activity.isIsoLocked) {
                                                                            activity.toggleNightScene();
                                                                        } else {
                                                                            activity.settingValues.set(12, "night_off");
                                                                            activity.moreAdapter.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                    // An active tilt-shift effect is switched off and
                                                                    // back on 200 ms later; the delayed Runnable reads
                                                                    // cameraManager2 again, and only calls it if the
                                                                    // field is not null at that point.
                                                                    if (activity.isTiltShiftOn()) {
                                                                        CameraManager render = activity.cameraManager2;
                                                                        if (render != null) {
                                                                            render.setTiltShiftCircle(false);
                                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    CameraManager render = activity.cameraManager2;
                                                                                    if (render != null) {
                                                                                        render.setTiltShiftCircle(true);
                                                                                    }
                                                                                }
                                                                            }, 200L);

                                                                        }
                                                                    }
                                                                    // The linear tilt-shift effect gets the same
                                                                    // off-then-on cycle with the same 200 ms gap.
                                                                    if (activity.isTiltLineShiftOn()) {
                                                                        CameraManager render = activity.cameraManager2;
                                                                        if (render != null) {
                                                                            render.setTiltShiftLinear(false);
                                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    CameraManager render = activity.cameraManager2;
                                                                                    if (render != null) {
                                                                                        render.setTiltShiftLinear(true);
                                                                                    }
                                                                                }
                                                                            }, 200L);
                                                                        }
                                                                    }
                                                                    // The flash button and lens panels are updated last,
                                                                    // after the mode flags above have been settled.
                                                                    CameraPreviewActivity.updateFlashButton(activity);
                                                                    CameraPreviewActivity.updateLensPanels(activity);
                                                                }
                                                            }, 1000 - diff);
                                                        }
                                                    });
                                                } else {
                                                    // Same teardown as the delayed branch, run without
                                                    // delay; the only difference is that the front/rear
                                                    // mode handling is skipped when glRender is null.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            if (activity.cameraManager2.cameraController != null)
                                                                activity.cameraManager2.cameraController.notifyPreviewSizeChanged();
                                                            activity.cameraController2.reset();
                                                            if (!activity.isCollageEnabled)
                                                                CameraPreviewActivity.updateRatioButton(activity);

                                                            activity.blurContainer.setVisibility(View.GONE);

                                                            if (!activity.isProModeOn())
                                                                activity.refreshBeautyState();
                                                            if (activity.glRender != null) {
                                                                if (activity.glRender.useFrontCamera) {
                                                                    if (activity.isFoodOn()) {
                                                                        activity.turnOffFoodMode();
                                                                        activity.isVideoMode2 = true;
                                                                    } else
                                                                        activity.isVideoMode2 = false;

                                                                    if (activity.settingValues.get(12).equals("night_on")) {
                                                                        activity.toggleNightScene();
                                                                        activity.isIsoLocked = true;
                                                                    } else
                                                                        activity.isIsoLocked = false;

                                                                    activity.isFocusing = false;
                                                                    activity.settingValues.set(10, "food_useless");
                                                                    activity.settingValues.set(12, "night_useless");
                                                                    activity.moreAdapter.notifyDataSetChanged();
                                                                } else {
                                                                    activity.isFocusing = true;
                                                                    if (activity.isVideoMode2)
                                                                        activity.switchToFoodMode();
                                                                    else {
                                                                        activity.settingValues.set(10, "food_off");
                                                                        activity.moreAdapter.notifyDataSetChanged();
                                                                    }
                                                                    if (activity.isIsoLocked) {
                                                                        activity.toggleNightScene();
                                                                    } else {
                                                                        activity.settingValues.set(12, "night_off");
                                                                        activity.moreAdapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            }

                                                            if (activity.isTiltShiftOn()) {
                                                                CameraManager render = activity.cameraManager2;
                                                                if (render != null) {
                                                                    render.setTiltShiftCircle(false);
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            CameraManager render = activity.cameraManager2;
                                                                            if (render != null) {
                                                                                render.setTiltShiftCircle(true);
                                                                            }
                                                                        }
                                                                    }, 200L);
                                                                }
                                                            }
                                                            if (activity.isTiltLineShiftOn()) {
                                                                CameraManager render = activity.cameraManager2;
                                                                if (render != null) {
                                                                    render.setTiltShiftLinear(false);
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            CameraManager render = activity.cameraManager2;
                                                                            if (render != null) {
                                                                                render.setTiltShiftLinear(true);
                                                                            }
                                                                        }
                                                                    }, 200L);
                                                                }
                                                            }
                                                            CameraPreviewActivity.updateFlashButton(activity);
                                                            CameraPreviewActivity.updateLensPanels(activity);

                                                        }

                                                    });
                                                }
                                            }
                                        }, null);
                                        // These are called as soon as postCommand returns, on the
                                        // UI thread. isFirstLaunch is set true at the end, and
                                        // IdleClickListener checks that flag.
                                        activity.updateFilterLayoutOffset();
                                        CameraPreviewActivity.updateVideoSizeOptionsVisibility(activity);
                                        CameraPreviewActivity.updateVideoSizeIcons(activity);
                                        activity.updateFlashVisibility();
                                        CameraPreviewActivity.isFirstLaunch = true;
                                    }
                                });


                            }

                        });
                    }
                }, 500);
            }

        });
    }
}
