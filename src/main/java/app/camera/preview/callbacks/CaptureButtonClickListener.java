/*
 * Toggles the preview activity between photo and video capture on click, writing state fields
 * straight onto the activity and restyling its shutter, floating, thumbnail, flash, ratio and
 * effect controls. A click goes on only when isFirstLaunch is true, GuardUtils does not report a
 * repeat click for the ib_switch_video id, and verifyKey on the app key returns false. If
 * isCapturing2 and isAutoFocus2 are both set, the click starts the timer instead of switching.
 * After either switch it refreshes cameraManager2, then queues an event on the GL view that posts
 * back to the UI thread to pause and resume cameraController2.
 */
package app.camera.preview.callbacks;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import java.util.Objects;

import app.ui.common.GuardUtils;
import app.context.AppContextHolder;

public class CaptureButtonClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public CaptureButtonClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while isFirstLaunch is false.
        if (!activity.isFirstLaunch) {
            return;
        }

        Objects.requireNonNull(this.activity);

        // prepareCapture runs before the repeat-click and key guards, so it still happens when
        // those guards stop the switch.
        this.activity.prepareCapture();
        if (!GuardUtils.isRepeatClick(R.id.ib_switch_video)) {
            // A true result from verifyKey ends the click with no mode change.
            if (GuardUtils.verifyKey(AppContextHolder.getAppKey())) return;
            if (activity.isBeautyEnabled()) {
                activity.hideMoreMenu();
            }
            activity.hideCollageBackground();
            // Flash mode is restored only when autofocus is not running and neither tilt-shift
            // mode is on.
            if (!activity.isAutoFocusing && !activity.isTiltShiftOn() && !activity.isTiltLineShiftOn()) {
                activity.restoreFlashMode();
            }
            // With both flags set, the timer starts and the method returns, skipping the mode
            // switch and the camera refresh at the end.
            if (activity.isCapturing2 && activity.isAutoFocus2) {
                activity.startTimer();
                return;
            } else if (activity.isVideoMode) {
                // Switch from video mode back to photo mode
                if (activity.isAutoFocus2) {
                    // When isAutoFocus2 was set, rendering is paused and the more button enabled
                    // before the flag is cleared just below.
                    activity.glRender.pauseRendering();
                    activity.enableMoreButton();
                }
                activity.isLayoutReady2 = false;
                activity.isAutoFocus2 = false;
                activity.isVideoMode = false;
                // Either prime preference (both default to false) selects the prime icon set; for
                // example a screenRatio of 2.0 exceeds 1.8 and picks the _s8 shutter drawable,
                // while 1.78 picks the plain one, and the floating button never uses the _s8
                // variant.
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                        "take_filter_photo_to_prime", false)
                        || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                        "take_sticker_photo_to_prime", false)) {
                    if (activity.screenRatio > 1.8) {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                    } else {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo);
                    }
                    activity.floatingButton.setImageResource(R.drawable.ic_prime_take_photo);
                } else {
                    if (activity.screenRatio > 1.8) {
                        activity.shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                    } else {
                        activity.shutterButton.setImageResource(R.drawable.ic_take_photo);
                    }
                    activity.floatingButton.setImageResource(R.drawable.ic_take_photo);
                }
                activity.galleryThumbnail.setImageResource(R.drawable.selector_switch_video);
                // The flash button shows in photo mode only while no GL filter is active.
                if (!activity.glRender.isFilterActive) {
                    activity.flashButton2.setVisibility(View.VISIBLE);
                } else {
                    activity.flashButton2.setVisibility(View.INVISIBLE);
                }
                // Slots 1 and 11 of settingValues carry the HDR and collage states; photo mode
                // writes hdr_off, or hdr_useless when isFeatureEnabled is false, plus collage_off,
                // and notifyDataSetChanged pushes both to the menu adapter.
                if (activity.isFeatureEnabled()) {
                    activity.settingValues.set(1, "hdr_off");
                } else {
                    activity.settingValues.set(1, "hdr_useless");
                }
                activity.settingValues.set(11, "collage_off");
                activity.moreAdapter.notifyDataSetChanged();
                activity.ratioButton.setVisibility(View.VISIBLE);
                activity.effectButton2.setVisibility(View.GONE);
                activity.isCapturing2 = false;
                activity.isPaused = false;
            } else {
                // Switch from photo mode to video mode
                activity.isLayoutReady2 = true;
                // Entering video mode clears any stickers and, when the exposure state check
                // holds, cancels the record timer.
                if (activity.hasStickers()) {
                    activity.stickerView.clearStickers();
                }
                if (activity.isExposureStateOne()) {
                    activity.cancelRecordTimer();
                }
                activity.isVideoMode = true;
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                        "take_filter_photo_to_prime", false)
                        || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                        "take_sticker_photo_to_prime", false)) {
                    if (activity.screenRatio > 1.8) {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_record_s8);
                    } else {
                        activity.shutterButton.setImageResource(R.drawable.ic_prime_record);
                    }
                    activity.floatingButton.setImageResource(R.drawable.ic_prime_record);
                } else {
                    if (activity.screenRatio > 1.8) {
                        activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
                    } else {
                        activity.shutterButton.setImageResource(R.drawable.ic_record);
                    }
                    activity.floatingButton.setImageResource(R.drawable.ic_record);
                }
                activity.galleryThumbnail.setImageResource(R.drawable.selector_switch_picture);
                // Here the flash button is only ever hidden, when torch is unsupported; otherwise
                // its visibility stays as photo mode left it.
                if (!activity.cameraManager2.isFlashModeSupported("flash_torch")) {
                    activity.flashButton2.setVisibility(View.INVISIBLE);
                }
                // HDR and collage are both marked useless for video.
                activity.settingValues.set(1, "hdr_useless");
                activity.settingValues.set(11, "collage_useless");
                activity.moreAdapter.notifyDataSetChanged();
                activity.ratioButton.setVisibility(View.GONE);
                activity.effectButton2.setVisibility(View.VISIBLE);
                activity.updateCaptureState(activity);
            }
            activity.cameraManager2.refresh();
            // The pause and resume go first through the GL view's event queue and then back to the
            // UI thread, so they run after GL events already queued.
            activity.glRootView.queueEvent(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.cameraController2.pause();
                            activity.cameraController2.resume();
                        }
                    });
                }
            });
        }
    }
}
