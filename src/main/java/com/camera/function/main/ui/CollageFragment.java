/*
 * Fragment panel for choosing the capture shape: one of three plain aspect ratios (16x9 full
 * screen, 1x1, 4x3) or one of six collage grids. Taps on all nine buttons go to a single click
 * listener, which passes the choice to the hosting CameraPreviewActivity, swaps the activity's
 * mode icon, enables or greys out the video switch through updateSwitchVideoButton, and then
 * repaints every button so that one of them carries its selected drawable and accent tint. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, repaints the ratio row
 * when another part of the app announces a ratio change. onCreateView restores the highlight from
 * the stored camera resolution preference. The button fields and the activity reference are set
 * only in onCreateView, so the listener and the receiver both need the view to exist first.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.s.camera.v2.R;

import shared.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import common.util.AppConfig;

/**
 * Holds no selection state of its own: the selected option can only be read from which button
 * carries an _slt drawable, and the click, broadcast and startup paths each rewrite those
 * drawables directly.
 */
public class CollageFragment extends Fragment {

    /**
     * Inflated view of the fragment's own layout, in which the nine option buttons are looked up.
     */
    public View rootView;
    /**
     * Host activity, cast in onCreateView, so the fragment must be attached to a
     * CameraPreviewActivity or that cast throws. It also serves for lookups of views that live in
     * the activity layout rather than in rootView.
     */
    public CameraPreviewActivity activity;
    /**
     * Ratio row. The fs ratio key maps to ratio16x9Button in the click listener and again at
     * startup.
     */
    public ImageButton ratio16x9Button, ratio4x3Button, ratio1x1Button;
    /**
     * Collage grid buttons. The tap handling treats this row and the one below it the same way;
     * the split into two declarations only groups them.
     */
    public ImageButton collage1x2Button, collage2x1Button, collage2x2Button;
    public ImageButton collage1x3Button, collage3x1Button, collage3x3Button;

    /**
     * Shared handler for all nine buttons. Every tap branch follows the same sequence: apply the
     * mode to the activity, set the video switch state, set the activity's mode icon and the
     * visibility of the auto collage button, repaint all nine buttons, and hide rl_collage_bg.
     * Repainting every button, not only the old and new ones, is what keeps a single highlight
     * whatever was selected before.
     */
    public View.OnClickListener collageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These two buttons belong to the activity layout, not rootView, so they are found
            // through activity. Their lookup runs again on every tap.
            ImageButton collageButton = activity.findViewById(R.id.ib_collage);
            ImageButton autoCollageButton = activity.findViewById(R.id.ib_auto_collage);
            // Branches by the id of the tapped view. Each case id matches one of the nine buttons
            // wired in onCreateView.
            switch (v.getId()) {
                case R.id.ib_ratio_16x9:
                    // Full screen is passed as the key fs, not 16x9, and this branch sends no
                    // scenes-effect broadcast, unlike the 1x1 and 4x3 branches.
                    activity.setCaptureRatio("fs", 0);
                    // Plain ratios leave the video switch usable; collage branches pass false
                    // instead.
                    updateSwitchVideoButton(true);
                    collageButton.setImageResource(R.drawable.ic_ratio_fs);
                    // The auto collage button only makes sense for grids, so every plain-ratio
                    // branch hides it and every collage branch shows it.
                    autoCollageButton.setVisibility(View.INVISIBLE);

                    // The selected button gets its _slt drawable and the accent color resource
                    // through StringUtils.applyColorFilter. Every other button gets its normal
                    // drawable and a white filter, which replaces any accent left over from an
                    // earlier choice.
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio16x9Button);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    // Every branch, default included, makes rl_collage_bg invisible, so the
                    // panel's backdrop in the activity is hidden once a choice is made.
                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_ratio_1x1:
                    // Before a non-full-screen ratio is set, an active scenes effect is asked to
                    // remove itself. The intent is limited to this app's package by setPackage, so
                    // only in-app receivers get it.
                    if (CameraApplication.scenesEffectOn)
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode")
                                .setPackage(activity.getPackageName()));
                    // Same sequence as the fs branch, with the key 1x1 and the 1x1 icon for the
                    // activity's mode button.
                    activity.setCaptureRatio("1x1", 0);
                    updateSwitchVideoButton(true);
                    collageButton.setImageResource(R.drawable.ic_ratio_1x1);
                    autoCollageButton.setVisibility(View.INVISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio1x1Button);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_ratio_4x3:
                    // Same scenes-effect guard as the 1x1 branch, since 4x3 is also not full
                    // screen.
                    if (CameraApplication.scenesEffectOn)
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode")
                                .setPackage(activity.getPackageName()));
                    activity.setCaptureRatio("4x3", 0);
                    updateSwitchVideoButton(true);
                    collageButton.setImageResource(R.drawable.ic_ratio_4x3);
                    autoCollageButton.setVisibility(View.INVISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio4x3Button);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_1x2:
                    // Collage grids go through applyCollage with the grid key (rows by columns as
                    // named, e.g. 1x2) instead of setCaptureRatio.
                    activity.applyCollage("1x2");
                    // Collage mode greys out the video switch and makes it not clickable.
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_1x2);
                    // Grids show the auto collage button, which the plain-ratio branches hide.
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage1x2Button);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_2x1:
                    activity.applyCollage("2x1");
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_2x1);
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage2x1Button);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_2x2:
                    activity.applyCollage("2x2");
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_2x2);
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage2x2Button);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_1x3:
                    activity.applyCollage("1x3");
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_1x3);
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage1x3Button);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_3x1:
                    activity.applyCollage("3x1");
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_3x1);
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage3x1Button);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                case R.id.ib_collage_3x3:
                    activity.applyCollage("3x3");
                    updateSwitchVideoButton(false);
                    collageButton.setImageResource(R.drawable.ic_collage_3x3);
                    autoCollageButton.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, collage3x3Button);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;

                // Reached only for a view id outside the nine cases. It repaints the panel as if
                // full screen were selected, but does not call setCaptureRatio or change the mode
                // icon, the video switch or the auto collage button.
                default:
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio16x9Button);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);

                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Sets both clickability and look of the activity's video switch, so its drawable always
     * matches whether a tap does anything. Plain ratios pass true and collages pass false.
     */
    public void updateSwitchVideoButton(boolean isClickable) {
        CircleImageView switchVideoButton = activity.findViewById(R.id.ib_switch_video);
        if (isClickable) {
            switchVideoButton.setClickable(true);
            switchVideoButton.setImageResource(R.drawable.ic_switch_video);
            // Selects the background by CameraPreviewActivity.screenRatio. Values above 1.9 take
            // the _s8 variant; for example 2.0 uses bg_switch_video_s8, while 1.78 uses
            // bg_switch_video.
            if (CameraPreviewActivity.screenRatio > 1.9)
                switchVideoButton.setBackgroundResource(R.drawable.bg_switch_video_s8);
            else
                switchVideoButton.setBackgroundResource(R.drawable.bg_switch_video);
        } else {
            // Disabled state, used for collage grids. It swaps to the _useless icon and
            // background, with the same 1.9 screen-ratio split as the enabled branch.
            switchVideoButton.setClickable(false);
            switchVideoButton.setImageResource(R.drawable.ic_switch_video_useless);
            if (CameraPreviewActivity.screenRatio > 1.9)
                switchVideoButton.setBackgroundResource(R.drawable.bg_switch_video_useless_s8);
            else
                switchVideoButton.setBackgroundResource(R.drawable.bg_switch_video_useless);
        }
    }

    /**
     * Repaints the ratio row when some other component broadcasts one of the three update actions
     * registered in onCreate. Unlike a tap, it does not call setCaptureRatio, change the
     * activity's mode icon or hide rl_collage_bg. It only syncs this panel and re-enables the
     * video switch.
     */
    public BroadcastReceiver updateStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. An action other than the three names matches no branch and
            // changes nothing.
            if (intent != null) {
                String action = intent.getAction();
                // 4x3 becomes the selected ratio, and all six collage buttons are reset to white
                // so that no grid stays highlighted.
                if (action.equals("update_4x3_btn_state")) {
                    updateSwitchVideoButton(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio4x3Button);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                } else if (action.equals("update_1x1_btn_state")) {
                    // Same repaint as the 4x3 branch, with the highlight on 1x1 instead.
                    updateSwitchVideoButton(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio1x1Button);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                } else if (action.equals("update_fs_btn_state")) {
                    // Full-screen announcement: the highlight goes to ratio16x9Button, which
                    // stands for the fs key.
                    updateSwitchVideoButton(true);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio16x9Button);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                }
            }
        }
    };

    /**
     * Registers the receiver once per fragment instance, before any view exists. Unregistration is
     * in onDestroy, so the receiver stays live across view re-creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three actions here must match the strings compared in updateStateReceiver, or a
        // broadcast either never arrives or arrives and matches no branch.
        IntentFilter updateStateFilter = new IntentFilter();
        updateStateFilter.addAction("update_4x3_btn_state");
        updateStateFilter.addAction("update_1x1_btn_state");
        updateStateFilter.addAction("update_fs_btn_state");
        // Registration goes through AppConfig with RECEIVER_NOT_EXPORTED, and the receiver is tied
        // to the activity context, the same one used to unregister it in onDestroy.
        AppConfig.registerReceiver(getActivity(), updateStateReceiver, updateStateFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds the panel, assigns every field that the listener and the receiver use, wires the
     * click handler, and marks the ratio that was last saved for the current default camera.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // The activity reference is assigned here and not in onCreate, so it is null until the
        // first view is created.
        activity = (CameraPreviewActivity) getActivity();

        ratio16x9Button = rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = rootView.findViewById(R.id.ib_ratio_4x3);

        collage1x2Button = rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = rootView.findViewById(R.id.ib_collage_2x2);

        collage1x3Button = rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = rootView.findViewById(R.id.ib_collage_3x3);

        // All nine buttons share the single listener, which branches by view id.
        ratio16x9Button.setOnClickListener(collageClickListener);
        ratio1x1Button.setOnClickListener(collageClickListener);
        ratio4x3Button.setOnClickListener(collageClickListener);

        collage1x2Button.setOnClickListener(collageClickListener);
        collage2x1Button.setOnClickListener(collageClickListener);
        collage2x2Button.setOnClickListener(collageClickListener);

        collage1x3Button.setOnClickListener(collageClickListener);
        collage3x1Button.setOnClickListener(collageClickListener);
        collage3x3Button.setOnClickListener(collageClickListener);

        //update ratio button
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(activity);
        // A missing preference counts as rear mode, because the fallback is the rear camera value
        // itself.
        boolean isRearMode = sharedPreferences.getString("preference_default_camera",
                "default_rear_camera").equals("default_rear_camera");
        String key;
        if (isRearMode)
            key = "rear_camera_resolution";
        else
            key = "front_camera_resolution";
        // A single space is the sentinel for no saved resolution. Any other stored string is
        // turned into a ratio key by the activity's parseRatio.
        String ratioString = sharedPreferences.getString(key, " ");
        String ratio;
        // With nothing saved, full screen is assumed. For example, a first launch with the rear
        // camera reads rear_camera_resolution, gets the sentinel and highlights ratio16x9Button.
        if (ratioString.equals(" "))
            ratio = "fs";
        else
            ratio = activity.parseRatio(ratioString);
        //show last selected when launch the app again
        switch (ratio) {
            // Startup only adds a highlight to one ratio button; the other buttons keep the
            // drawables from the layout, and collage buttons are never highlighted here.
            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio1x1Button);
                break;
            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio4x3Button);
                break;
            // Any parsed value other than 1x1 or 4x3, including fs, falls back to highlighting the
            // 16x9 button.
            default:
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                StringUtils.applyColorFilter(CollageFragment.this, R.color.s2_accent_color, ratio16x9Button);
                break;
        }

        return rootView;
    }

    /**
     * Releases the receiver registered in onCreate, after the framework teardown in
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is initialized at construction and never reassigned in this class, so this
        // check always passes here. getActivity() must still return the host to unregister from.
        if (updateStateReceiver != null)
            getActivity().unregisterReceiver(updateStateReceiver);
    }
}
