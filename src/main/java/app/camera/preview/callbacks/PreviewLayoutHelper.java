/*
 * Lays out and orients the controls of the camera preview screen, working only through views and
 * state reached from the owning activity. layoutPreviewArea reads a ratio key from preferences,
 * either a video size or a photo resolution for the current camera, with defaults chosen by memory
 * tier. It then sizes the preview and places the overlays, bottom bar, progress views, masks and
 * panels from that ratio and the screen size. rotateControls turns the controls and stickers
 * against the display rotation plus the orientation field, and keeps lastRotation so stickers get
 * only the change. updateFloatingCameraButton lays out first and syncs the blur mask after, so the
 * mask copies the fresh preview geometry.
 */
package app.camera.preview.callbacks;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.preview2.CameraManager;
import app.camera.core.main.sticker.EffectItem;
import app.ui.common.DisplayUtils;
import app.ui.common.LineViewAnimator;
import app.ui.common.RoundViewAnimator;
import app.context.AppContextHolder;
import app.image.library.util.DensityUtils;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps no view references of its own; every method looks views up again through
 * activity.findViewById, so each call sees whatever the activity's layout holds at that moment.
 */
public class PreviewLayoutHelper {

    /**
     * Source of all views, the renderer, camera helper and extra controls used below; fixed for
     * the helper's lifetime.
     */
    public final CameraPreviewActivity activity;
    /**
     * Angle in degrees last applied to the stickers by rotateControls; starting at 0 means
     * stickers are assumed unrotated before the first call.
     */
    public int lastRotation = 0;
    /**
     * Added to the display rotation in rotateControls; nothing in this class assigns it, so it
     * stays 0 unless set from outside.
     */
    public int orientation;
    /**
     * Default shared preferences of the activity, read for video sizes, camera resolutions and the
     * floating button flag.
     */
    public SharedPreferences prefs;

    public PreviewLayoutHelper(CameraPreviewActivity activity) {
        this.activity = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Copies only the top margin and height of the preview into the blur mask, leaving its width
     * and other margins alone. The casts need the preview inside a RelativeLayout and the mask
     * inside a FrameLayout, or a ClassCastException is thrown to the caller.
     */
    public void syncBlurMaskLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.findViewById(R.id.preview).getLayoutParams();
        View masker = this.activity.findViewById(R.id.iv_blur_mask);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) masker.getLayoutParams();
        param.topMargin = params.topMargin;
        param.height = params.height;
        // Setting the params again is what requests a new layout; changing the fields alone would
        // not move the mask.
        masker.setLayoutParams(param);
    }

    /**
     * Must run layoutPreviewArea before syncBlurMaskLayout, because the mask copies the preview
     * params that layout has just written. An exception in the visibility change or the sync is
     * caught and ends the method quietly.
     */
    public void updateFloatingCameraButton() {
        layoutPreviewArea();
        try {
            // With no stored value the flag is false, so the button stays GONE until the
            // preference is switched on.
            if (prefs.getBoolean("preference_floating_camera_button", false)) {
                activity.findViewById(R.id.floating_camera_button).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.floating_camera_button).setVisibility(View.GONE);
            }
            syncBlurMaskLayout();
        } catch (Exception e) {}
    }

    public void rotateControls() {
        try {
            // Display rotation as one of the Surface constants; any other value leaves degrees at
            // 0 through the switch below.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            // Counter-rotate the controls so they stay upright for the device orientation
            int dstDegree = (360 - ((orientation + degrees) % 360)) % 360;

            // Worked example for dstDegree: orientation 90 with display rotation 0 gives (90 %
            // 360) = 90, then 360 − 90 = 270. With both at 0, 360 % 360 wraps to 0, so the result
            // always stays within 0 to 270.
            View switchCameraButton = activity.findViewById(R.id.ib_switch_camera);
            rotateView(switchCameraButton, dstDegree);
            rotateView(activity.findViewById(R.id.ib_flash), dstDegree);
            rotateView(activity.findViewById(R.id.ib_collage), dstDegree);
            rotateView(activity.findViewById(R.id.ib_more), dstDegree);

            rotateView(activity.findViewById(R.id.ib_beauty), dstDegree);
            rotateView(activity.findViewById(R.id.ib_filter), dstDegree);

            rotateView(activity.findViewById(R.id.ib_switch_video), dstDegree);
            rotateView(activity.findViewById(R.id.ib_compare), dstDegree);
            rotateView(activity.findViewById(R.id.ib_random_filter), dstDegree);
            rotateView(activity.findViewById(R.id.civ_gallery), dstDegree);
            rotateView(activity.findViewById(R.id.ib_led), dstDegree);
            rotateView(activity.findViewById(R.id.ib_sticker), dstDegree);

            rotateView(activity.findViewById(R.id.ll_video_time), dstDegree);
            rotateView(activity.findViewById(R.id.take_photo_count), dstDegree);
            rotateView(activity.findViewById(R.id.show_message), dstDegree);

            rotateView(activity.findViewById(R.id.ib_color_temperature), dstDegree);

            rotateView(activity.findViewById(R.id.ib_auto_collage), dstDegree);

            rotateView(activity.findViewById(R.id.ib_video_size), dstDegree);
            rotateView(activity.findViewById(R.id.vidoe_size_uhd_layout), dstDegree);
            rotateView(activity.findViewById(R.id.vidoe_size_fhd_layout), dstDegree);
            rotateView(activity.findViewById(R.id.vidoe_size_hd_layout), dstDegree);
            rotateView(activity.findViewById(R.id.vidoe_size_1_1_layout), dstDegree);
            rotateView(activity.findViewById(R.id.vidoe_size_vga_layout), dstDegree);

            // rotateView survives a null view through its own catch, but if fragment_collage
            // itself is not found this chained lookup throws in the outer try, and the remaining
            // controls, the stickers and lastRotation are left unchanged.
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_16x9), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_4x3), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), dstDegree);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), dstDegree);

            // Extra controls held by the activity get the same angle as the fixed buttons above.
            for (View item : activity.extraControls.views) {
                rotateView(item, dstDegree);
            }

            StickerView stickerView = activity.findViewById(R.id.sticker_view);
            // The bank maps keys to effects; as a LinkedHashMap it is walked in insertion order.
            LinkedHashMap<Integer, EffectItem> effects = stickerView.getBank();
            for (Iterator<Integer> it = effects.keySet().iterator(); it.hasNext(); ) {
                Integer e_key = it.next();
                EffectItem effect = effects.get(e_key);
                // Stickers are rotated by the change since the last applied rotation
                effect.rotateBy(dstDegree - lastRotation);
            }
            // Redraws the sticker view so the new sticker angles show at once.
            stickerView.invalidate();
            // Stored only after every sticker has turned. Example: from 0 to 270 stickers turn by
            // 270, and going back to 0 they turn by −270, since this delta is not folded to the
            // shorter way as in rotateView.
            lastRotation = dstDegree;
        } catch (Exception | OutOfMemoryError e) {}
    }

    /**
     * Turns a view by the difference from its current rotation instead of setting an absolute
     * angle, so a view that is already at the target gets d = 0. A float parameter lets the int
     * angles from rotateControls widen in directly.
     */
    public final void rotateView(View view, float dstDegree) {
        try {
            // Take the shorter way round to the target angle
            float d = dstDegree - view.getRotation();
            // Example: from 0 to 270, d = 270 > 181 becomes −90; from 270 to 0, d = −270 < −181
            // becomes 90. With angles in steps of 90, a difference of exactly ±180 passes
            // unchanged.
            if (d > 181) d -= 360;
            else if (d < -181) d += 360;
            // Duration 0 applies the turn on the next animation frame without a visible sweep.
            view.animate().rotationBy(d).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } catch (Exception e) {}
    }

    /**
     * Computes the whole preview screen layout in one pass; the body sits in a single try, so an
     * exception or OutOfMemoryError stops it where it happens, keeping any setLayoutParams calls
     * already made.
     */
    public void layoutPreviewArea() {
        try {
            // Returns before any lookup when the helper was built with a null activity.
            if (activity == null) return;

            String ratio;
            // When isCapturing() is true the ratio comes from the stored video size of the current
            // camera, otherwise from its stored photo resolution.
            if (CameraPreviewActivity.isCapturing()) {
                String size;
                if (activity.getGlRender().isFrontCamera()) {
                    // The defaults only apply when no size is stored: at totalMemory up to 1024
                    // both cameras default to VGA; above that the front camera defaults to HD,
                    // while the rear camera uses HD up to 2048 and FHD beyond.
                    if (CameraApplication.totalMemory <= 1024) {
                        size = prefs.getString("front_camera_video_size","video_size_vga");
                    } else {
                        size = prefs.getString("front_camera_video_size", "video_size_hd");
                    }
                } else if (CameraApplication.totalMemory <= 1024) {
                    size = prefs.getString("rear_camera_video_size","video_size_vga");
                } else if (CameraApplication.totalMemory > 1024 && CameraApplication.totalMemory <= 2048) {
                    size = prefs.getString("rear_camera_video_size", "video_size_hd");
                } else {
                    size = prefs.getString("rear_camera_video_size","video_size_fhd");
                }
                // The switches below only tell apart "4x3", "1x1" and "fs"; any other ratio string
                // is laid out like "fs".
                ratio = activity.getVideoSizeRatio(size);
            } else {
                String pref_res;
                if (activity.getGlRender().isFrontCamera()) {
                    pref_res = "front_camera_resolution";
                } else {
                    pref_res = "rear_camera_resolution";
                }

                // A single space stands for no stored resolution and leads straight to the
                // full-screen ratio without calling parseRatio.
                String resolution = prefs.getString(pref_res, " ");
                if (resolution.equals(" ")) {
                    ratio = "fs";
                } else {
                    ratio = activity.parseRatio(resolution);
                }
            }

            View preview = activity.findViewById(R.id.preview);
            View gallery = activity.findViewById(R.id.civ_gallery);
            View switch_video = activity.findViewById(R.id.ib_switch_video);
            View top_bar = activity.findViewById(R.id.top_bar);
            // getHeight returns 0 until the top bar has been laid out, so a call before the first
            // layout pass treats the top bar as having no height.
            int top_bar_height = top_bar.getHeight();

            View bottom_bar = activity.findViewById(R.id.bottom_bar);
            View beauty = activity.findViewById(R.id.ib_beauty);
            View sticker_view = activity.findViewById(R.id.sticker_view);
            View blur_view = activity.findViewById(R.id.blur_view);
            View mask_square1 = activity.findViewById(R.id.mask_square1);
            View mask_square2 = activity.findViewById(R.id.mask_square2);
            View rl_collage_indicator = activity.findViewById(R.id.rl_collage_indicator);

            View thumbnailProgress = activity.findViewById(R.id.tpb);
            View showProgressBar = activity.findViewById(R.id.video_progress);
            View showTakePhotoCountTv = activity.findViewById(R.id.take_photo_count);

            Resources resources = activity.getResources();
            // Each cast needs the view's parent to be a RelativeLayout; otherwise the
            // ClassCastException lands in the outer catch before anything is laid out.
            RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottom_bar.getLayoutParams();
            RelativeLayout.LayoutParams stickViewLayoutParams = (RelativeLayout.LayoutParams) sticker_view.getLayoutParams();
            RelativeLayout.LayoutParams thumbnailProgressLayoutParams = (RelativeLayout.LayoutParams) thumbnailProgress.getLayoutParams();
            RelativeLayout.LayoutParams showTakePhotoCountTvLayoutParams = (RelativeLayout.LayoutParams) showTakePhotoCountTv.getLayoutParams();
            RelativeLayout.LayoutParams showMessageTvLayoutParams = (RelativeLayout.LayoutParams) showProgressBar.getLayoutParams();
            RelativeLayout.LayoutParams galleryLayoutParams = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
            RelativeLayout.LayoutParams switchVideoLayoutParams = (RelativeLayout.LayoutParams) switch_video.getLayoutParams();
            RelativeLayout.LayoutParams blurViewLayoutParams = (RelativeLayout.LayoutParams) blur_view.getLayoutParams();
            RelativeLayout.LayoutParams mask_square1LayoutParams = (RelativeLayout.LayoutParams) mask_square1.getLayoutParams();
            RelativeLayout.LayoutParams mask_square2LayoutParams = (RelativeLayout.LayoutParams) mask_square2.getLayoutParams();
            RelativeLayout.LayoutParams collageIndicatorLayoutParams = (RelativeLayout.LayoutParams) rl_collage_indicator.getLayoutParams();

            int screen_width = DisplayUtils.getScreenWidth();
            int screen_height = DisplayUtils.getScreenHeight();

            // Room needed for one control row: the beauty button plus half the gallery button; the
            // test below wants twice that.
            int beauty_height = beauty.getHeight() + gallery.getHeight() / 2;

            // Enough room below a 4:3 preview placed under the top bar
            if (beauty_height*2 < screen_height - screen_width*4/3 - top_bar_height) {
                // Example: a 1080 × 2340 screen with a 150 top bar, 120 beauty and 160 gallery
                // buttons gives beauty_height 200; 2340 − 1440 − 150 = 750 and 400 < 750, so the
                // bottom bar starts at 1440 + 150 = 1590.
                bottomLayoutParams.topMargin = screen_width * 4 / 3 + top_bar_height;

                switch (ratio) {
                    case "4x3":
                        previewLayoutParams.topMargin = top_bar_height;
                        previewLayoutParams.height = screen_width * 4 / 3;
                        top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    case "1x1":
                        // Centres the square inside the 4:3 area: with width 1080, (1440 − 1080) /
                        // 2 = 180, plus a 150 top bar gives 330.
                        previewLayoutParams.topMargin = top_bar_height + (screen_width * 4 / 3 - screen_width) / 2;
                        previewLayoutParams.height = screen_width;
                        top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    // Full screen starts at the top. When a navigation bar exists and
                    // DisplayUtils.ready is false, the navigation bar height is added to the
                    // screen height.
                    case "fs":
                        previewLayoutParams.topMargin = 0;
                        if (DisplayUtils.hasNavigationBar(CameraApplication.instance)) {
                            if (DisplayUtils.ready) previewLayoutParams.height = screen_height;
                            else previewLayoutParams.height = screen_height + AppContextHolder.getNavigationBarHeight();
                        } else {
                            previewLayoutParams.height = screen_height;
                        }
                        // Over a full-screen preview both bars use the translucent color, while
                        // 4:3 and 1x1 here use the primary background.
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        break;
                    default:
                        previewLayoutParams.topMargin = 0;
                        if (DisplayUtils.hasNavigationBar(CameraApplication.instance)) {
                            if (DisplayUtils.ready) previewLayoutParams.height = screen_height;
                            else previewLayoutParams.height = screen_height + AppContextHolder.getNavigationBarHeight();
                        } else {
                            previewLayoutParams.height = screen_height;
                        }
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                }
            } else {
                if ((beauty.getHeight() + gallery.getHeight()/2)*2 < screen_height - screen_width*4/3) {
                    // In this branch the 4:3 area starts at the very top, so the bottom bar sits
                    // at width × 4 / 3 with no top-bar offset.
                    bottomLayoutParams.topMargin = DisplayUtils.getScreenWidth() * 4 / 3;
                } else {
                    bottomLayoutParams.topMargin = DisplayUtils.getScreenWidth() * 4 / 3;
                }

                // Same ratios as above but without the top-bar offset; a 4:3 preview runs under a
                // translucent top bar, and 1x1 is centred within the first width × 4 / 3 pixels.
                switch (ratio) {
                    case "4x3":
                        previewLayoutParams.topMargin = 0;
                        previewLayoutParams.height = screen_width * 4 / 3;
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    case "1x1":
                        previewLayoutParams.topMargin = (screen_width * 4 / 3 - screen_width) / 2;
                        previewLayoutParams.height = screen_width;
                        top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    case "fs":
                        previewLayoutParams.topMargin = 0;
                        if (DisplayUtils.hasNavigationBar(CameraApplication.instance)) {
                            if (DisplayUtils.ready) previewLayoutParams.height = screen_height;
                            else previewLayoutParams.height = screen_height + AppContextHolder.getNavigationBarHeight();
                        } else {
                            previewLayoutParams.height = screen_height;
                        }
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        break;
                    default:
                        previewLayoutParams.topMargin = 0;
                        if (DisplayUtils.hasNavigationBar(CameraApplication.instance)) {
                            if (DisplayUtils.ready) previewLayoutParams.height = screen_height;
                            else previewLayoutParams.height = screen_height + AppContextHolder.getNavigationBarHeight();
                        } else {
                            previewLayoutParams.height = screen_height;
                        }
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                }
            }

            // Sticker view, collage indicator and blur view copy the preview's top and height so
            // the overlays cover the same area; the blur view copies the sticker params, which
            // hold the same values.
            stickViewLayoutParams.topMargin = previewLayoutParams.topMargin;
            stickViewLayoutParams.height = previewLayoutParams.height;

            preview.setLayoutParams(previewLayoutParams);
            sticker_view.setLayoutParams(stickViewLayoutParams);

            collageIndicatorLayoutParams.topMargin = previewLayoutParams.topMargin;
            collageIndicatorLayoutParams.height = previewLayoutParams.height;

            rl_collage_indicator.setLayoutParams(collageIndicatorLayoutParams);

            blurViewLayoutParams.topMargin = stickViewLayoutParams.topMargin;
            blurViewLayoutParams.height = stickViewLayoutParams.height;
            blur_view.setLayoutParams(blurViewLayoutParams);

            // Uses the bottom bar margin before the screenRatio shift below, so these controls are
            // placed from the unshifted edge. A sixth of the space left under the bottom-bar edge
            // pushes them down.
            int page_height = screen_height - bottomLayoutParams.topMargin - thumbnailProgress.getHeight();
            int seperator_bottom = page_height / 6;

            // Example: screen 2340, bottom margin 1590, progress height 60 gives page_height 690
            // and seperator_bottom 115; the top becomes 1590 + 345 + 115 = 2050.
            thumbnailProgressLayoutParams.topMargin = bottomLayoutParams.topMargin + (screen_height - bottomLayoutParams.topMargin - thumbnailProgress.getHeight()) / 2 + seperator_bottom;
            // Each of these views is centred by its own height but shifted by the same
            // seperator_bottom, which was taken from the thumbnail progress height.
            showMessageTvLayoutParams.topMargin = bottomLayoutParams.topMargin + (screen_height - bottomLayoutParams.topMargin - showProgressBar.getHeight()) / 2 + seperator_bottom;
            galleryLayoutParams.topMargin = bottomLayoutParams.topMargin + (screen_height - bottomLayoutParams.topMargin - gallery.getHeight()) / 2 + seperator_bottom;
            switchVideoLayoutParams.topMargin = bottomLayoutParams.topMargin + (screen_height - bottomLayoutParams.topMargin - switch_video.getHeight()) / 2 + seperator_bottom;

            // Moves the bottom bar by screenRatio tier: above 2.05 down 50dp, above 1.9 up to 2.05
            // down 25dp, above 1.52 unchanged, and at 1.52 or below up 30dp.
            if (CameraPreviewActivity.screenRatio > 2.05) {
                bottomLayoutParams.topMargin = bottomLayoutParams.topMargin + Math.round(FilterShop.dpToPx(CameraApplication.instance, 50));
                bottom_bar.setLayoutParams(bottomLayoutParams);
            } else if (CameraPreviewActivity.screenRatio > 1.9 && CameraPreviewActivity.screenRatio <= 2.05) {
                bottomLayoutParams.topMargin = bottomLayoutParams.topMargin + Math.round(FilterShop.dpToPx(CameraApplication.instance, 25));
                bottom_bar.setLayoutParams(bottomLayoutParams);
            } else if (CameraPreviewActivity.screenRatio > 1.52) {
                bottom_bar.setLayoutParams(bottomLayoutParams);
            } else {
                bottomLayoutParams.topMargin = bottomLayoutParams.topMargin - Math.round(FilterShop.dpToPx(CameraApplication.instance, 30));
                bottom_bar.setLayoutParams(bottomLayoutParams);
            }

            if (CameraPreviewActivity.screenRatio > 1.9) {
                // Places the photo count above the thumbnail progress by that view's height plus
                // 100dp on ratios above 1.9, or 80dp otherwise.
                showTakePhotoCountTvLayoutParams.topMargin = thumbnailProgressLayoutParams.topMargin - thumbnailProgress.getHeight() - Math.round(FilterShop.dpToPx(CameraApplication.instance, 100));
            } else {
                showTakePhotoCountTvLayoutParams.topMargin = thumbnailProgressLayoutParams.topMargin - thumbnailProgress.getHeight() - Math.round(FilterShop.dpToPx(CameraApplication.instance, 80));
            }

            // Applied only after all margins are set, so each view gets one layout request with
            // its final values.
            thumbnailProgress.setLayoutParams(thumbnailProgressLayoutParams);
            showTakePhotoCountTv.setLayoutParams(showTakePhotoCountTvLayoutParams);
            showProgressBar.setLayoutParams(showMessageTvLayoutParams);
            gallery.setLayoutParams(galleryLayoutParams);
            switch_video.setLayoutParams(switchVideoLayoutParams);

            RecyclerView mscenes = activity.findViewById(R.id.effect_list);
            RecyclerView mfilters = activity.findViewById(R.id.filter_list);
            RecyclerView online_effect_recycler_view = activity.findViewById(R.id.online_effect_list);
            RecyclerView mstickers = activity.findViewById(R.id.sticker_list);
            RecyclerView tab_list = activity.findViewById(R.id.sticker_tab_list);
            FrameLayout beauty_layout = activity.findViewById(R.id.beauty_layout);
            activity.findViewById(R.id.sticker_tab_divider);
            View effect_divider_top = activity.findViewById(R.id.effect_top_divider);
            View effect_divider_bottom = activity.findViewById(R.id.effect_bottom_divider);
            // Example for the masks: top bar 150, preview top 330, width 1080 give mask1 top 150
            // height 180 and mask2 top 1410; mask2 ends at the bottom bar margin, which already
            // includes the screenRatio shift.
            if (ratio.equals("1x1")) {
                int tbHeight = top_bar.getHeight();

                // Masks cover the areas above and below the square preview
                mask_square1LayoutParams.topMargin = tbHeight;
                mask_square1LayoutParams.height = previewLayoutParams.topMargin - mask_square1LayoutParams.topMargin;
                mask_square2LayoutParams.topMargin = previewLayoutParams.topMargin + screen_width;
                mask_square2LayoutParams.height = bottomLayoutParams.topMargin - mask_square2LayoutParams.topMargin;
                mask_square1.setVisibility(View.VISIBLE);
                mask_square2.setVisibility(View.VISIBLE);
                mscenes.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                online_effect_recycler_view.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mfilters.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mstickers.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_top.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_bottom.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                tab_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                if (CameraApplication.scenesEffectOn) {
                    // Sent for 1x1 and 4x3 only while scenesEffectOn is set; setPackage limits
                    // delivery to receivers in this app's own package.
                    CameraApplication.instance.sendBroadcast((new Intent("remove_scenes_effect_when_not_full_mode")).setPackage(CameraApplication.instance.getPackageName()));
                }
            } else if (ratio.equals("4x3")) {
                mask_square1.setVisibility(View.GONE);
                mask_square2.setVisibility(View.GONE);
                mscenes.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                online_effect_recycler_view.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mfilters.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mstickers.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_top.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_bottom.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                tab_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                if (CameraApplication.scenesEffectOn) {
                    CameraApplication.instance.sendBroadcast((new Intent("remove_scenes_effect_when_not_full_mode")).setPackage(CameraApplication.instance.getPackageName()));
                }
            } else {
                // Full screen and any other ratio hide both masks and send no broadcast.
                mask_square1.setVisibility(View.GONE);
                mask_square2.setVisibility(View.GONE);
                mscenes.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                online_effect_recycler_view.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mfilters.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                mstickers.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                tab_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_top.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_divider_bottom.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
            }

            // Applied in every case; outside 1x1 the masks keep their earlier params, but they are
            // GONE.
            mask_square1.setLayoutParams(mask_square1LayoutParams);
            mask_square2.setLayoutParams(mask_square2LayoutParams);

            RelativeLayout pro_mode_layout = activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams pro_mode_layout_params = (RelativeLayout.LayoutParams) pro_mode_layout.getLayoutParams();
            if (CameraPreviewActivity.screenRatio > 1.9) {
                // Puts the pro mode panel's bottom edge on the bottom bar's top edge, or 25dp
                // lower above ratio 1.9; a panel not yet measured has height 0 and starts at the
                // edge itself.
                pro_mode_layout_params.topMargin = bottomLayoutParams.topMargin - pro_mode_layout.getHeight() + Math.round(FilterShop.dpToPx(CameraApplication.instance,25));
            } else {
                pro_mode_layout_params.topMargin = bottomLayoutParams.topMargin - pro_mode_layout.getHeight();
            }
            pro_mode_layout.setLayoutParams(pro_mode_layout_params);

            View zoom_lens_layout = activity.findViewById(R.id.zoom_lens_layout);
            RelativeLayout.LayoutParams zoom_lens_layout_params = (RelativeLayout.LayoutParams) zoom_lens_layout.getLayoutParams();
            if (CameraPreviewActivity.screenRatio > 1.9) {
                // The zoom lens layout starts at the bottom bar's top edge.
                zoom_lens_layout_params.topMargin = bottomLayoutParams.topMargin;
            } else {
                zoom_lens_layout_params.topMargin = bottomLayoutParams.topMargin;
            }
            zoom_lens_layout.setLayoutParams(zoom_lens_layout_params);

            View sb_color_temperature = activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams sb_color_temperature_params = (RelativeLayout.LayoutParams) sb_color_temperature.getLayoutParams();
            if (CameraPreviewActivity.screenRatio > 1.9) {
                // The color temperature bar sits 50dp above the bottom bar on ratios above 1.9 and
                // 45dp above it otherwise.
                sb_color_temperature_params.topMargin = bottomLayoutParams.topMargin - DensityUtils.dpToPx(50);
            } else {
                sb_color_temperature_params.topMargin = bottomLayoutParams.topMargin - DensityUtils.dpToPx(45);
            }
            sb_color_temperature.setLayoutParams(sb_color_temperature_params);

            // Runs last, so the video time anchor matches the current pro mode state after each
            // layout.
            updateVideoTimeLayout();

            // A zero preview height leaves the animators at their old size.
            if (previewLayoutParams.height > 0) {
                // Each animator is resized to the screen width and the new preview height, and
                // either may be null.
                CameraManager cameraController = activity.getCameraHelper();
                RoundViewAnimator roundAnimator = cameraController.roundAnimator;
                LineViewAnimator lineAnimator = cameraController.lineAnimator;
                if (roundAnimator != null) {
                    roundAnimator.updateSize(screen_width, previewLayoutParams.height);
                }
                if (lineAnimator != null) {
                    lineAnimator.updateSize(screen_width, previewLayoutParams.height);
                }
            }

        } catch (Exception | OutOfMemoryError e) {}
    }

    /**
     * Sets the ratio icon on ib_collage and marks the selected ratio in the collage fragment. The
     * ratio is derived as in layoutPreviewArea, but from isVideoMode, glRender.useFrontCamera and
     * totalMemory instead of the getters. Any ratio other than 1x1 and 4x3 shows the full-screen
     * icons.
     */
    public void updateRatioButtons() {
        ImageButton collage_ib = activity.findViewById(R.id.ib_collage);
        String ratio;
        // Picks the size key with the same memory tiers and defaults as layoutPreviewArea.
        if (CameraPreviewActivity.isVideoMode) {
            String mSize;
            if (activity.glRender.useFrontCamera) {
                if (CameraApplication.totalMemory <= 1024) {
                    mSize = prefs.getString("front_camera_video_size","video_size_vga");
                } else {
                    mSize = prefs.getString("front_camera_video_size", "video_size_hd");
                }
            } else {
                if (CameraApplication.totalMemory <= 1024) {
                    mSize = prefs.getString("rear_camera_video_size","video_size_vga");
                } else if (CameraApplication.totalMemory > 1024 && CameraApplication.totalMemory <= 2048) {
                    mSize = prefs.getString("rear_camera_video_size", "video_size_hd");
                } else {
                    mSize = prefs.getString("rear_camera_video_size","video_size_fhd");
                }
            }
            ratio = activity.getVideoSizeRatio(mSize);
        } else {
            String pref_res;
            if (activity.glRender.useFrontCamera) {
                pref_res = "front_camera_resolution";
            } else {
                pref_res = "rear_camera_resolution";
            }

            String resolution = prefs.getString(pref_res, " ");
            // No stored resolution again means the full-screen ratio.
            if (resolution.equals(" ")) {
                ratio = "fs";
            } else {
                ratio = activity.parseRatio(resolution);
            }
        }
        switch (ratio) {
            case "fs": collage_ib.setImageResource(R.drawable.ic_ratio_fs); break;
            case "1x1": collage_ib.setImageResource(R.drawable.ic_ratio_1x1); break;
            case "4x3": collage_ib.setImageResource(R.drawable.ic_ratio_4x3); break;
            default: collage_ib.setImageResource(R.drawable.ic_ratio_fs);
        }

        // The collage fragment may not be attached or may have no view yet; then only the top
        // button icon is updated.
        Fragment current_fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
        if (current_fragment != null && current_fragment.getView() != null) {
            View collageFragmentView = current_fragment.getView();
            ImageButton ratio_4x3_ib = collageFragmentView.findViewById(R.id.ib_ratio_4x3);
            ImageButton ratio_1x1_ib = collageFragmentView.findViewById(R.id.ib_ratio_1x1);
            ImageButton ratio_16x9_ib = collageFragmentView.findViewById(R.id.ib_ratio_16x9);
            // Exactly one of the three buttons gets its selected drawable; an unknown ratio marks
            // 16x9, matching the full-screen icon above.
            switch (ratio) {
                case "fs":
                    ratio_16x9_ib.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio_1x1_ib.setImageResource(R.drawable.ratio_1x1);
                    ratio_4x3_ib.setImageResource(R.drawable.ratio_4x3);
                    break;
                case "1x1":
                    ratio_16x9_ib.setImageResource(R.drawable.ratio_16x9);
                    ratio_1x1_ib.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio_4x3_ib.setImageResource(R.drawable.ratio_4x3);
                    break;
                case "4x3":
                    ratio_16x9_ib.setImageResource(R.drawable.ratio_16x9);
                    ratio_1x1_ib.setImageResource(R.drawable.ratio_1x1);
                    ratio_4x3_ib.setImageResource(R.drawable.ratio_4x3_slt);
                    break;
                default:
                    ratio_16x9_ib.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio_1x1_ib.setImageResource(R.drawable.ratio_1x1);
                    ratio_4x3_ib.setImageResource(R.drawable.ratio_4x3);
            }
        }
    }

    public void updateVideoTimeLayout() {
        View llVideoTime = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) llVideoTime.getLayoutParams();
        // addRule with BELOW replaces any earlier BELOW anchor, so repeated calls switch between
        // the top bar and cancel_pro_mode instead of stacking rules.
        if (!activity.isProModeOn()) {
            rl_params.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            rl_params.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        llVideoTime.setLayoutParams(rl_params);
    }

    /** The preview surface stops and starts again, so the camera restarts with the new settings. */
    public void pause() {
        // Delegates to the activity's GL root view; resume() makes the matching onResume call.
        activity.glRootView.onPause();
    }

    public void resume() {
        activity.glRootView.onResume();
    }

    /** The preview size changed: the preview area is laid out again. */
    public void reset() {
        // Layout only; the floating button visibility and blur mask sync done in
        // updateFloatingCameraButton are not repeated here.
        layoutPreviewArea();
    }

    /** Pro mode hides the floating shutter. */
    public void hide() {
        // Does nothing when the activity has no floating button; INVISIBLE keeps the button's
        // space in the layout, unlike the GONE used in updateFloatingCameraButton.
        if (activity.floatingButton != null) {
            activity.floatingButton.setVisibility(View.INVISIBLE);
        }
    }
}
