/*
 * Fills the camera's "more" menu: each row is a state string whose position picks a title from
 * titleResIds and whose text picks an icon from stateIconMap and a tint. Binding also turns the
 * icon back to upright. When a listener is set, binding attaches a click handler that casts the
 * listener to MoreItemListener to reach CameraPreviewActivity. The handler switches on the row
 * position, reads and writes activity.settingValues at that same index, updates shared preferences
 * and calls activity methods that switch conflicting features off. It then calls
 * notifyDataSetChanged so the rows redraw from their new states. Positions are fixed by the title
 * order: 0 settings, 1 HDR, 2 pro, 3 grid, 4 touch, 5 timer, 6 sound, 7 vignette, 8 tilt shift, 9
 * noise reduction, 10 food, 11 collage and 12 night scene.
 */
package com.camera.function.main.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.SettingsActivity;
import com.s.camera.v2.R;

import app.camera.core.main.filter.denoise.NoiseReductionFilter;
import app.camera.preview.callbacks.DialogDismissClickListener;
import app.camera.preview.callbacks.MoreItemListener;
import app.camera.preview.callbacks.ProModeSetupRunnable;
import app.camera.preview.callbacks.ResetPreviewRunnable;
import app.camera.core.main.preview.TimerState;
import app.ui.common.DisplayUtils;
import app.display.util.DensityUtil;
import app.common.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row is described only by the state string at its position: the position picks the title and
 * the click case, and the string picks the icon and the tint.
 */
public class MoreAdapter  extends RecyclerView.Adapter{
    /**
     * Title for each row, indexed by adapter position. states may hold at most 13 entries, or the
     * title lookup in onBindViewHolder goes past the end of this array.
     */
    public int[] titleResIds;
    /**
     * Current state string of each row, such as "timer_5s". Its size is the row count, and
     * onBindViewHolder looks each entry up in stateIconMap.
     */
    public List<String> states;
    /**
     * Used to inflate rows and to read colors and strings on every bind.
     */
    public Context context;
    /**
     * Maps each known state string to its drawable. A string with no entry here leaves its row
     * unbound: it gets no icon, no title and no click handler.
     */
    public Map<String,Integer> stateIconMap=new HashMap<>();
    /**
     * Root view of the most recently inflated row. It is reassigned on every onCreateViewHolder
     * call.
     */
    public View partMore;
    /**
     * Filled during binding with views found inside partMore.
     */
    public ArrayList<View> allMore=new ArrayList<>();
    /**
     * The adapter only checks this for null and casts it to MoreItemListener. Rows bound while it
     * is null get no click handler.
     */
    public MoreItemClickListener itemClickListener;


    /**
     * Builds the fixed title order and the state-to-icon table. states is stored by reference, so
     * later edits to that list show after the next notify call.
     */
    public MoreAdapter(Context context, List<String> states) {
        // This order gives each position its meaning, and it matches the case numbers in the click
        // switch: for example, 0 is settings, 11 is collage and 12 is night scene.
        this.titleResIds=new int[]{R.string.settings,R.string.more_hdr,R.string.more_pro
                , R.string.more_grid, R.string.more_touch,R.string.more_timer,
                R.string.more_sound,R.string.more_vignette,R.string.more_tilt_shift
                ,R.string.more_reduction, R.string.more_food,  R.string.more_collage,
                R.string.more_night_scene};
        this.context = context;

        this.states = states;
        // Both settings states share one icon. The settings row is also given a transparent color
        // filter on bind, so its state never changes how it looks.
        this.stateIconMap.put("settings_off",R.drawable.ic_settings);
        this.stateIconMap.put("settings_on",R.drawable.ic_settings);
        // The HDR, food, collage and night rows also have a "_useless" state, which has its own
        // icon and its own tint branch in onBindViewHolder.
        this.stateIconMap.put("hdr_off",R.drawable.ic_more_hdr_off);
        this.stateIconMap.put("hdr_on",R.drawable.ic_more_hdr_on);
        this.stateIconMap.put("hdr_useless",R.drawable.ic_more_hdr_useless);
        this.stateIconMap.put("pro_off",R.drawable.ic_more_pro_off);
        this.stateIconMap.put("pro_on",R.drawable.ic_more_pro_on);
        // Grid keys are the "preference_grid" value with its 11-character "preference_" prefix
        // removed, in the same form the grid click case writes.
        this.stateIconMap.put("grid_none",R.drawable.ic_more_grid_off);
        this.stateIconMap.put("grid_square",R.drawable.ic_more_grid_square);
        this.stateIconMap.put("grid_3x3",R.drawable.ic_more_grid_3x3);
        this.stateIconMap.put("touch_off",R.drawable.ic_more_touch_off);
        this.stateIconMap.put("touch_on",R.drawable.ic_more_touch_on);
        // Timer keys follow "timer_" + seconds + "s", the same form the timer click case builds.
        this.stateIconMap.put("timer_0s",R.drawable.ic_more_timer_off);
        this.stateIconMap.put("timer_3s",R.drawable.ic_more_timer_3s);
        this.stateIconMap.put("timer_5s",R.drawable.ic_more_timer_5s);
        this.stateIconMap.put("timer_10s",R.drawable.ic_more_timer_10s);
        this.stateIconMap.put("timer_15s",R.drawable.ic_more_timer_15s);
        this.stateIconMap.put("sound_off",R.drawable.ic_more_sound_off);
        this.stateIconMap.put("sound_on",R.drawable.ic_more_sound_on);
        this.stateIconMap.put("vignette_off",R.drawable.ic_more_vignette_off);
        this.stateIconMap.put("vignette_on",R.drawable.ic_more_vignette_on);
        this.stateIconMap.put("tilt_shift_off",R.drawable.ic_more_tilt_shift_off);
        // The line tilt shift key has no "_on" suffix, so onBindViewHolder names it explicitly to
        // give it the accent tint.
        this.stateIconMap.put("tilt_line_shift",R.drawable.ic_more_linetilt_on);
        this.stateIconMap.put("tilt_shift_on",R.drawable.ic_more_tilt_shift_on);
        this.stateIconMap.put("reduction_off",R.drawable.ic_more_reduction_off);
        this.stateIconMap.put("reduction_on",R.drawable.ic_more_reduction_on);
        this.stateIconMap.put("food_off",R.drawable.ic_more_food_off);
        this.stateIconMap.put("food_on",R.drawable.ic_more_food_on);
        this.stateIconMap.put("food_useless",R.drawable.ic_more_food_useless);
        this.stateIconMap.put("collage_on",R.drawable.ic_more_collage_on);
        this.stateIconMap.put("collage_off",R.drawable.ic_more_collage_off);
        this.stateIconMap.put("collage_useless",R.drawable.ic_more_collage_useless);
        //拼装
        this.stateIconMap.put("night_off",R.drawable.ic_more_night_off);
        this.stateIconMap.put("night_on",R.drawable.ic_more_night_on);
        this.stateIconMap.put("night_useless",R.drawable.ic_more_night_useless);
        //夜景

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);


    }

    @Override
    public int getItemCount() {
        // The row count follows the states list, not titleResIds.
        return states.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // position picks the title here and is also the value the click switch below tests.
        String state=states.get(position);


        //更改图标里的image
        if (holder instanceof MoreViewHolder&&this.stateIconMap.get(state)!=null){


            ((MoreViewHolder) holder).iconView.setImageResource(stateIconMap.get(state));
            
            // The branches are tested in order with contains, so settings is matched first.
            // "_off", "grid_none" and "timer_0s" share one tint, on-like states get the accent
            // color and "_useless" states get a fixed tint of their own. For example,
            // "tilt_shift_off" stops at the second branch and "timer_10s" reaches the third.
            if (state.contains("settings")){
                
                ((MoreViewHolder) holder).iconView.setColorFilter(Color.TRANSPARENT);
            }else if (state.contains("_off")||state.contains("grid_none")||state.contains("timer_0s")){
                ((MoreViewHolder) holder).iconView.setColorFilter(-1);
            } else if (state.contains("_on")||state.contains("grid_3x3")
                    ||state.contains("tilt_line_shift")
                    ||state.contains("timer_3s")||state.contains("timer_5s")
                    ||state.contains("timer_10s")||state.contains("timer_15s")) {
                ImageView iconView= ((MoreViewHolder) holder).iconView;
                // The accent color is read from resources on every bind, not cached.
                iconView.setColorFilter(context.getResources().getColor(R.color.s2_accent_color));


            }else if (state.contains("_useless")){

                ((MoreViewHolder) holder).iconView.setColorFilter(-6447715);
            }
            ((MoreViewHolder) holder).nameView.setText(this.context.getResources().getString(titleResIds[position]));

            //旋转
            View  iconView= ((MoreViewHolder) holder).iconView;
            //获取旋转角度
            float rotation =  iconView.getRotation();
            // The rotation needed to bring the icon from its current angle back to 0 degrees.
            float rotationBy = (0.0f - rotation);
            //最佳旋转角
            if (rotationBy > 181) {
                // Wrapping keeps the turn near ±180 degrees, so the icon turns the short way. For
                // example, from 270 degrees rotationBy is -270, becomes 90, and the icon ends at
                // 360, which looks the same as 0.
                rotationBy -= 360;
            } else if (rotationBy < -181) {
                rotationBy += 360;
            }
            // Runs on every bind, so each notifyDataSetChanged replays a 100 ms turn on any row
            // that is not upright. An icon already at 0 degrees gets a turn of zero.
            iconView.animate().rotationBy(rotationBy).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();


            //点击事件
            if (itemClickListener!=null){
                // Each bind made while a listener is set replaces the row's click handler with a
                // new one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // notifyDataSetChanged only schedules a rebind, so settingValues changes
                        // made synchronously below are already in place when the rows redraw. Most
                        // cases also call activity.moreAdapter.notifyDataSetChanged themselves.
                        notifyDataSetChanged();
                        // Precondition: the listener passed to setOnItemClickListener must be a
                        // MoreItemListener, because the cases below reach the camera screen only
                        // through its activity field.
                        MoreItemListener listener = (MoreItemListener) itemClickListener;
                        CameraPreviewActivity activity = listener.activity;
                        switch (position) {
                            case 0: {
                                // settings, ignoring clicks within one second of the last one
                                long currentTimeMillis = System.currentTimeMillis();
                                // lastSettingsClickTime is updated only when a click passes the
                                // check. For example, with taps at 0, 500, 1000 and 1500 ms, the
                                // first and fourth pass, because the comparison is strictly
                                // greater than 1000.
                                if (currentTimeMillis - activity.lastSettingsClickTime > 1000L) {
                                    // A running timer is cancelled in exposure state one before
                                    // leaving the preview.
                                    if (activity.isExposureStateOne()) {
                                        activity.cancelRecordTimer();
                                    }
                                    // prepareForSettings runs even when the overlay panel is
                                    // showing and no settings screen is started.
                                    activity.prepareForSettings();
                                    if (!DisplayUtils.isShown(activity.overlayPanel)) {
                                        // The settings screen receives the camera facing and the
                                        // collage flag as extras. FLAG_ACTIVITY_CLEAR_TOP closes
                                        // any activities above an existing SettingsActivity in the
                                        // task instead of stacking a second one.
                                        Intent intent = new Intent(activity, SettingsActivity.class);
                                        intent.putExtra("isCameraFacingFront", activity.glRender.useFrontCamera);
                                        intent.putExtra("isCollageMode", activity.isCollageEnabled);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity(intent);
                                        // Uses a custom enter animation and 0, meaning no
                                        // animation, for the exit.
                                        activity.overridePendingTransition(R.anim.activity_in, 0);
                                    }
                                    listener.activity.lastSettingsClickTime = System.currentTimeMillis();
                                }
                                break;
                            }
                            case 1: {
                                // HDR
                                if (!CameraPreviewActivity.isVideoMode && activity.isFeatureEnabled()) {
                                    // Only "hdr_off" turns HDR on. Any other state, "hdr_useless"
                                    // included, goes to updateHdrState, which resets it to off.
                                    if (activity.settingValues.get(1).equals("hdr_off")) {
                                        // Before HDR turns on, this block clears vignette, both
                                        // kinds of tilt shift, noise reduction, food mode, the
                                        // filter, the beauty level and the GL effect, and it
                                        // closes the filter panel.
                                        if (activity.isVignetteOn()) {
                                            activity.disableVignette();
                                        }
                                        if (activity.isTiltShiftOn()) {
                                            activity.turnOffTiltShift();
                                        }
                                        // Line tilt shift is turned off through the same
                                        // turnOffTiltShift call as round tilt shift.
                                        if (activity.isTiltLineShiftOn()) {
                                            activity.turnOffTiltShift();
                                        }
                                        // Noise reduction is tested through its state string at
                                        // index 9 rather than through a helper like the others.
                                        if (activity.settingValues.get(9).equals("reduction_on")) {
                                            activity.turnOffNoiseReduction();
                                        }
                                        if (activity.isFoodOn()) {
                                            activity.turnOffFoodMode();
                                        }
                                        activity.resetFilter();
                                        if (activity.skinBeautyOn) {
                                            activity.setBeautyLevel(0);
                                        }
                                        // Effect 0 is set both in the renderer and in effectIndex,
                                        // so the activity's index matches the effect that is
                                        // actually applied.
                                        if (activity.effectIndex != 0) {
                                            activity.glRender.setEffect(0);
                                            activity.effectIndex = 0;
                                        }
                                        if (activity.isFilterPanelShown) {
                                            activity.hideFilterPanel();
                                        }
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                        // The flag defaults to true, so the dialog appears the
                                        // first time HDR is enabled. The flag is then cleared
                                        // whether or not show succeeded, because any exception
                                        // from show is swallowed.
                                        if (preferences.getBoolean("preference_first_use_hdr", true)) {
                                            // first use: explain HDR in a dialog
                                            View dialogView = View.inflate(activity, R.layout.dialog_tip, null);
                                            TextView titleView = dialogView.findViewById(R.id.tip_title);
                                            TextView messageView = dialogView.findViewById(R.id.tip_msg);
                                            LinearLayout okLayout = dialogView.findViewById(R.id.tip_ok);
                                            titleView.setText(R.string.hdr_dialog_title);
                                            messageView.setText(R.string.hdr_dialog_message);
                                            Dialog dialog = new Dialog(activity);
                                            dialog.setContentView(dialogView);
                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            // The platform title divider is looked up by name. If
                                            // the dialog has none, the null check skips the color
                                            // change.
                                            View titleDivider = dialog.findViewById(activity.getResources()
                                                    .getIdentifier("android:id/titleDivider", null, null));
                                            if (titleDivider != null) {
                                                titleDivider.setBackgroundColor(0);
                                            }
                                            okLayout.setOnClickListener(new DialogDismissClickListener(activity, dialog));
                                            try {
                                                dialog.show();
                                                // The window attributes are changed after show. The
                                                // width is DensityUtil.dpToPx of 305, and the height
                                                // wraps the content.
                                                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                                                attributes.width = Math.round(DensityUtil.dpToPx(activity, 305.0F));
                                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                attributes.gravity = Gravity.CENTER_VERTICAL;
                                                // The back key can cancel the dialog, but touches
                                                // outside it cannot.
                                                dialog.setCancelable(true);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.getWindow().setAttributes(attributes);
                                            } catch (Exception e) {
                                            }
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putBoolean("preference_first_use_hdr", false);
                                            editor.apply();
                                        }
                                        // Writes the HDR state at index 1 and refreshes the menu.
                                        // The break leaves the switch before updateHdrState runs.
                                        activity.settingValues.set(1, "hdr_on");
                                        activity.moreAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    activity.updateHdrState();
                                    break;
                                }
                                // Reached when video mode is on or the feature check fails. Only
                                // the second case shows the unsupported toast; in video mode the
                                // click does nothing.
                                if (!CameraPreviewActivity.isVideoMode) {
                                    try {
                                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.not_support_hdr), 0)
                                                .show();
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            }
                            case 2: {
                                // pro mode
                                if (activity.settingValues.get(2).equals("pro_off")) {
                                    activity.hideMoreMenu();
                                    if (activity.isEffectPanelShown()) {
                                        activity.hideEffectPanel();
                                    }
                                    if (activity.isFilterPanelShown) {
                                        activity.hideFilterPanel();
                                    }
                                    if (activity.beautyButton.isSelected()) {
                                        activity.toggleBeauty();
                                    }
                                    if (activity.isFoodOn()) {
                                        activity.turnOffFoodMode();
                                    }
                                    if (activity.settingValues.get(12).equals("night_on")) {
                                        activity.toggleNightScene();
                                    }
                                    // Night and collage are set to "_useless" rather than "_off",
                                    // which selects their separate icon and tint branch in
                                    // onBindViewHolder.
                                    activity.settingValues.set(12, "night_useless");
                                    activity.settingValues.set(11, "collage_useless");
                                    activity.moreAdapter.notifyDataSetChanged();
                                    // isProModeReady is cleared before the delayed setup.
                                    // ProModeSetupRunnable runs after 300 ms and
                                    // ResetPreviewRunnable 100 ms after that; both are posted on
                                    // the decor view, so they run on the UI thread in that order.
                                    activity.isProModeReady = false;
                                    activity.getWindow().getDecorView().postDelayed(new ProModeSetupRunnable(activity), 300L);
                                    activity.getWindow().getDecorView().postDelayed(new ResetPreviewRunnable(activity), 400L);
                                    break;
                                }
                                // Any state other than "pro_off" returns to default mode.
                                activity.resetToDefaultMode();
                                break;
                            }
                            case 3: {
                                // grid: none -> 3x3 -> none, other values stay
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = preferences.edit();
                                String grid = "preference_grid_none";
                                // Falls back to "preference_grid_none" when the key has never been
                                // saved.
                                String current = preferences.getString("preference_grid", "preference_grid_none");
                                if (current.equals("preference_grid_none")) {
                                    grid = "preference_grid_3x3";
                                } else if (!current.equals("preference_grid_3x3")) {
                                    grid = current;
                                }
                                editor.putString("preference_grid", grid);
                                editor.apply();
                                // substring(11) drops "preference_", so "preference_grid_3x3"
                                // becomes "grid_3x3", which is a key in stateIconMap.
                                activity.settingValues.set(3, grid.substring(11, grid.length()));
                                activity.moreAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 4: {
                                // Touch changes only settingValues; no preference is written in
                                // this case.
                                if (activity.settingValues.get(4).equals("touch_off")) {
                                    activity.settingValues.set(4, "touch_on");
                                } else {
                                    activity.settingValues.set(4, "touch_off");
                                }
                                activity.moreAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 5: {
                                // timer: 0 -> 3 -> 5 -> 10 -> 15 -> 0 seconds
                                TimerState.timerChanged = true;
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = preferences.edit();
                                String current = preferences.getString("preference_timer", "0");
                                String timer;
                                // Each known value removes pending message 0 from timerHandler
                                // before it advances. An unknown stored value resets to "0"
                                // without removing messages.
                                switch (current) {
                                    case "0":
                                        activity.timerHandler.removeMessages(0);
                                        timer = "3";
                                        break;
                                    case "3":
                                        activity.timerHandler.removeMessages(0);
                                        timer = "5";
                                        break;
                                    case "5":
                                        activity.timerHandler.removeMessages(0);
                                        timer = "10";
                                        break;
                                    case "10":
                                        activity.timerHandler.removeMessages(0);
                                        timer = "15";
                                        break;
                                    case "15":
                                        activity.timerHandler.removeMessages(0);
                                        timer = "0";
                                        break;
                                    default:
                                        timer = "0";
                                        break;
                                }
                                // Turning the timer off also cancels a running timer in exposure
                                // state one.
                                if (timer.equals("0") && activity.isExposureStateOne()) {
                                    activity.cancelRecordTimer();
                                }
                                editor.putString("preference_timer", timer);
                                editor.apply();
                                // Builds the state key from the new value, so "10" gives
                                // "timer_10s".
                                activity.settingValues.set(5, "timer_" + timer + "s");
                                activity.moreAdapter.notifyDataSetChanged();
                                // Message 0 is queued one second later after every click,
                                // including when the new value is "0".
                                activity.timerHandler.sendEmptyMessageDelayed(0, 1000L);
                                break;
                            }
                            case 6: {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = preferences.edit();
                                // Shutter sound defaults to false. The row shows the value after
                                // the flip, so a stored true becomes "sound_off", and the
                                // preference is then written as false.
                                boolean shutterSound = preferences.getBoolean("preference_shutter_sound", false);
                                if (shutterSound) {
                                    activity.settingValues.set(6, "sound_off");
                                } else {
                                    activity.settingValues.set(6, "sound_on");
                                }
                                activity.moreAdapter.notifyDataSetChanged();
                                editor.putBoolean("preference_shutter_sound", !shutterSound);
                                editor.apply();
                                break;
                            }
                            case 7: {
                                // Turning vignette on first calls updateHdrState if HDR is on,
                                // then enables vignette in the renderer and shows its seek bar at
                                // progress 5.
                                if (activity.settingValues.get(7).equals("vignette_off")) {
                                    if (activity.isHdrOn()) {
                                        activity.updateHdrState();
                                    }
                                    activity.settingValues.set(7, "vignette_on");
                                    activity.glRender.setVignette(true);
                                    SeekBar seekBar = activity.vignetteSeekBar;
                                    // The seek bar may be null. In that case only the renderer and
                                    // the state change.
                                    if (seekBar != null) {
                                        seekBar.setVisibility(View.VISIBLE);
                                        activity.vignetteSeekBar.setProgress(5);
                                    }
                                    activity.moreAdapter.notifyDataSetChanged();
                                    activity.hideMoreMenu();
                                    break;
                                }
                                // Any state other than "vignette_off" calls disableVignette.
                                activity.disableVignette();
                                break;
                            }
                            case 8: {
                                // tilt shift: off -> round -> line -> off
                                if (activity.settingValues.get(8).equals("tilt_shift_off")) {
                                    // The first step enables round tilt shift, shows a one-time
                                    // hint toast, and hides the adjust views and the exposure,
                                    // zoom and filter list controls.
                                    activity.enableTiltShift();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                    if (preferences.getBoolean("preference_first_open_tilt_shift", true)) {
                                        try {
                                            int screenHeight = DisplayUtils.getScreenHeight();
                                            // The toast is created with empty text because its
                                            // view is replaced with toast_view.
                                            ToastUtils tipToast = ToastUtils.makeText(activity, "", 0);
                                            tipToast.setView(View.inflate(activity, R.layout.toast_view, null));
                                            tipToast.toast.setDuration(0);
                                            // The offset from the bottom is a quarter of the
                                            // screen height, for example 600 px on a 2400 px
                                            // screen.
                                            int offsetY = screenHeight / 4;
                                            tipToast.toast.setGravity(Gravity.BOTTOM, 0, offsetY);
                                            tipToast.show();
                                        } catch (Exception e) {
                                        }
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("preference_first_open_tilt_shift", false);
                                        editor.apply();
                                    }
                                    activity.hideAdjustViews();
                                    activity.exposureLayout.setVisibility(View.INVISIBLE);
                                    activity.zoomLayout.setVisibility(View.INVISIBLE);
                                    activity.filterListLayout.setVisibility(View.INVISIBLE);
                                } else if (activity.settingValues.get(8).equals("tilt_shift_on")) {
                                    // The second step switches the camera manager from circle to
                                    // linear tilt shift and turns off HDR and noise reduction. If
                                    // food mode is on, it also sets the color-temperature tilt
                                    // shift preference.
                                    activity.cameraManager2.setTiltShiftCircle(false);
                                    if (activity.isFoodOn()) {
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
                                                .edit();
                                        editor.putBoolean("preference_color_temperature_tilt_shift", true);
                                        editor.apply();
                                    }
                                    if (activity.isHdrOn()) {
                                        activity.updateHdrState();
                                    }
                                    if (activity.settingValues.get(9).equals("reduction_on")) {
                                        activity.turnOffNoiseReduction();
                                    }
                                    activity.settingValues.set(8, "tilt_line_shift");
                                    activity.cameraManager2.setTiltShiftLinear(true);
                                    activity.hideMoreMenu();
                                    activity.hideAdjustViews();
                                    activity.exposureLayout.setVisibility(View.INVISIBLE);
                                    activity.zoomLayout.setVisibility(View.INVISIBLE);
                                    activity.filterListLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    // "tilt_line_shift", or any other value, calls
                                    // turnOffTiltShift.
                                    activity.turnOffTiltShift();
                                }
                                // One refresh covers all three branches.
                                activity.moreAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 9: {
                                // noise reduction
                                if (activity.settingValues.get(9).equals("reduction_off")) {
                                    activity.settingValues.set(9, "reduction_on");
                                    activity.resetFilter();
                                    if (activity.isHdrOn()) {
                                        activity.updateHdrState();
                                    }
                                    if (activity.isTiltShiftOn()) {
                                        activity.turnOffTiltShift();
                                    }
                                    if (activity.isTiltLineShiftOn()) {
                                        activity.turnOffTiltShift();
                                    }
                                    activity.settingValues.set(9, "reduction_on");
                                    // The denoise filter takes slot 0 of the renderer's filter
                                    // group, replacing the filter that was there. It is built with
                                    // the application context rather than the activity.
                                    GLRender renderer = activity.cameraManager2.render;
                                    NoiseReductionFilter filter = new NoiseReductionFilter(CameraApplication.appContext);
                                    renderer.filterGroup.setFilter(filter, 0);
                                    activity.hideMoreMenu();
                                    // The filter button is hidden while noise reduction is on. The
                                    // null check covers a button that was never set.
                                    ImageButton button = activity.filterButton;
                                    if (button != null) {
                                        button.setVisibility(View.INVISIBLE);
                                    }
                                    activity.hideAdjustViews();
                                    activity.exposureLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    // Any state other than "reduction_off" calls
                                    // turnOffNoiseReduction.
                                    activity.turnOffNoiseReduction();
                                }
                                activity.moreAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 10: {
                                // food mode, back camera only
                                GLRender render = activity.glRender;
                                // Food mode reacts only when a renderer exists and the back camera
                                // is in use. Otherwise the click has no effect and shows no
                                // message.
                                if (render != null && !render.useFrontCamera) {
                                    if (activity.settingValues.get(10).equals("food_off")) {
                                        activity.switchToFoodMode();
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                        if (preferences.getBoolean("preference_first_open_color_temperature", true)) {
                                            try {
                                                int screenHeight = DisplayUtils.getScreenHeight();
                                                ToastUtils tipToast = ToastUtils.makeText(activity,
                                                        activity.getResources().getString(R.string.first_open_food_mode_tip), 0);
                                                // The offset is the screen height divided by 3.5 and
                                                // rounded, so a 2400 px screen gives 686 px.
                                                int offsetY = Math.round(screenHeight / 3.5F);
                                                tipToast.toast.setGravity(Gravity.BOTTOM, 0, offsetY);
                                                tipToast.show();
                                            } catch (Exception e) {
                                            }
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putBoolean("preference_first_open_color_temperature", false);
                                            editor.apply();
                                        }
                                        break;
                                    }
                                    // A food state other than "food_off" calls turnOffFoodMode.
                                    activity.turnOffFoodMode();
                                }
                                break;
                            }
                            case 11: {
                                // This row only turns collage on and never turns it off, and it
                                // does nothing in pro or video mode. Other modes and noise
                                // reduction are switched off first.
                                if (!activity.isProModeOn() && !CameraPreviewActivity.isVideoMode) {
                                    activity.closeOtherModes();
                                    activity.turnOffNoiseReduction();
                                    activity.setCollageMode(true);
                                }
                                break;
                            }
                            case 12: {
                                // Night scene toggles here without any checks. Entering pro mode
                                // also calls toggleNightScene when night is on.
                                activity.toggleNightScene();
                                break;
                            }
                            // Positions past 12 do nothing on click.
                            default:
                                break;
                        }

                    }
                });
            }



        }

        // Runs on every bind, whether or not the row was bound above. For each entry in states it
        // appends the li_adapter view found in partMore, the last row inflated, which
        // onCreateViewHolder sets before any bind.
        for (int i = 0; i < this.states.size(); i++) {
            allMore.add(partMore.findViewById(R.id.li_adapter));
        }




    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int i) {
        // Inflates with attach set to false because RecyclerView attaches the row itself. The root
        // is also kept in partMore.
        this.partMore = LayoutInflater.from(this.context).
                inflate(R.layout.item_more, parent, false);
        return new MoreViewHolder(this.partMore);
    }

    /**
     * Keeps the icon and marquee title views, found once for each inflated row, so binds don't
     * search the row again.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder{
        public MarqueeTextView nameView;
        public ImageView iconView;


        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both ids come from item_more, the layout that onCreateViewHolder inflates.
            this.iconView=itemView.findViewById(R.id.iv_more);
            this.nameView=itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Empty type. The adapter stores it only to test for null and to cast it to MoreItemListener
     * in the click handler.
     */
    public interface  MoreItemClickListener{

    }

    /**
     * Must be called before rows are bound. Rows bound earlier get no click handler until they are
     * bound again.
     */
    public void setOnItemClickListener(MoreItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
