/*
 * Dispatches the home page's in-app broadcasts: a storage permission request, opening the camera
 * preview or prime screen, face detection on a photo, and opening the image picker in re-select,
 * clipboard or import mode. Every branch works on the activity given at construction, and the
 * debounced branches read and stamp its lastClickTime, so broadcasts and home page buttons share
 * one 1000 ms window. Picker launches first write preference flags describing the mode, and the
 * home page clears them again on resume. Face detection runs in a FaceDetectTask on a new thread,
 * and each path that cannot detect publishes an empty face list and sets
 * AppConfig.faceDetectFinished.
 */
package com.camera.function.main.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.image.singleselector.ImageProductionActivity;
import com.s.camera.v2.R;

import shared.StringUtils;

import common.util.AppConfig;

import module.beauty.face.callback.model.FacePoint;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.util.ArrayList;

public class ActionReceiver extends BroadcastReceiver {
    /**
     * Activity that owns this receiver; every branch starts activities from it, reads its
     * preferences and shares its lastClickTime and faceDetector state, and being final it always
     * serves the same activity.
     */
    public final CameraHomePageActivity homeActivity;

    public ActionReceiver(CameraHomePageActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, a null action or an action string not matched below falls through every
        // check, and the broadcast is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("request_storage_permission")) {
                    // Delegates to the activity's static helper, which picks the Android 13+ media
                    // permission group or the older storage group.
                    CameraHomePageActivity.requestStoragePermission(this.homeActivity);
                } else if (action.equals("mix_finish_homepage_activity")) {
                    Intent intentJump2Camera = new Intent(this.homeActivity, CameraPreviewActivity.class);
                    // The launch happens only when the package manager resolves the target, so an
                    // unresolvable component is skipped instead of throwing from startActivity.
                    if (this.homeActivity.getPackageManager().resolveActivity(intentJump2Camera, 0) != null) {
                        this.homeActivity.startActivity(intentJump2Camera);
                        this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                    }
                    // The open_camera_filter flag is written whether or not the camera screen was
                    // actually started.
                    StringUtils.putBoolean(this.homeActivity, "open_camera_filter", true);
                } else if (action.equals("show_prime_view")) {
                    // Debounce: the branch runs only if more than 1000 ms have passed since the
                    // last accepted click or broadcast; with lastClickTime at 5000, a broadcast at
                    // 5800 is dropped and one at 6001 proceeds.
                    if (System.currentTimeMillis() - this.homeActivity.lastClickTime > 1000) {
                        // Users with either the remove-ad flag or the monthly prime flag get
                        // nothing here; unlike the home page's prime button no toast is shown, yet
                        // the timestamp below is still updated.
                        if (!PreferenceManager.getDefaultSharedPreferences(this.homeActivity).getBoolean("is_remove_ad", false) &&
                                !PreferenceManager.getDefaultSharedPreferences(this.homeActivity).getBoolean("is_prime_month", false)) {
                            // Any exception while building or starting the intent is swallowed, so
                            // a failed launch never escapes onReceive.
                            try {
                                Intent intentJump2PrimeIntro = new Intent(this.homeActivity, PrimeActivity.class);
                                intentJump2PrimeIntro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (this.homeActivity.getPackageManager().resolveActivity(intentJump2PrimeIntro, 0) != null) {
                                    this.homeActivity.startActivity(intentJump2PrimeIntro);
                                    this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // Stamped after the attempt whether or not anything launched, so clicks
                        // and broadcasts in the next 1000 ms are ignored.
                        this.homeActivity.lastClickTime = System.currentTimeMillis();
                    }
                } else if ("beauty_function_face_detect_points".equals(action)) {
                    try {
                        // Missing float extras default to 0; the path, size and top-left offset go
                        // unchanged to the task, which scales the bitmap to this width and height
                        // and later shifts detected points by left and top.
                        String filePath = intent.getStringExtra("beauty_face_detect_file_path");
                        float width = intent.getFloatExtra("beauty_face_detect_image_width", 0.0F);
                        float height = intent.getFloatExtra("beauty_face_detect_image_height", 0.0F);
                        float left = intent.getFloatExtra("beauty_face_detect_image_left", 0.0F);
                        float top = intent.getFloatExtra("beauty_face_detect_image_top", 0.0F);

                        if (filePath != null) {
                            // Detection runs on a new background thread because the task loads and
                            // scales a bitmap; the result is published later by the task's
                            // listeners, not here.
                            FaceDetectTask task = new FaceDetectTask(this, filePath, width, height, left, top);
                            Thread thread = new Thread(task);
                            thread.start();
                        } else {
                            // Without a path there is nothing to detect, so an empty point list is
                            // published and detection is marked finished at once.
                            ArrayList<FacePoint> list = new ArrayList<>();
                            list.clear();
                            BeautyActivity.setSharedFaceInfos(list);
                            AppConfig.faceDetectFinished = true;
                        }
                    } catch (Exception e) {
                        // Both Exception and Error are caught and give the same empty result, so
                        // the finished flag is set even when reading extras or starting the thread
                        // fails.
                        ArrayList<FacePoint> list = new ArrayList<>();
                        list.clear();
                        BeautyActivity.setSharedFaceInfos(list);
                        AppConfig.faceDetectFinished = true;
                    } catch (Error error) {
                        ArrayList<FacePoint> list = new ArrayList<>();
                        list.clear();
                        BeautyActivity.setSharedFaceInfos(list);
                        AppConfig.faceDetectFinished = true;
                    }
                } else if (action.equals("instagram_reselect_photo")) {
                    if (System.currentTimeMillis() - this.homeActivity.lastClickTime > 1000) {
                        // Re-select mode: the instagram re-select flag is set true while the plain
                        // instagram flag is cleared, so only one instagram mode is on when the
                        // picker opens.
                        StringUtils.putBoolean(this.homeActivity, "only_load_image", true);
                        StringUtils.putBoolean(this.homeActivity, "is_need_to_show_ad", true);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_instagram_reselect_photo", true);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_instagram", false);
                        PreferenceManager.getDefaultSharedPreferences(this.homeActivity).edit()
                                .putBoolean("is_enter_from_homepage", true).apply();
                        // Unlike the clipboard and import branches, this launch carries no
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intentJump2Load = new Intent(this.homeActivity, ImageProductionActivity.class);
                        if (this.homeActivity.getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                            this.homeActivity.startActivity(intentJump2Load);
                            this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                        this.homeActivity.lastClickTime = System.currentTimeMillis();
                    }
                } else if (action.equals("clipboard_add_photo")) {
                    if (System.currentTimeMillis() - this.homeActivity.lastClickTime > 1000) {
                        StringUtils.putBoolean(this.homeActivity, "only_load_image", true);
                        StringUtils.putBoolean(this.homeActivity, "is_need_to_show_ad", true);
                        // Add-photo mode: the four mode flags are written together so only the
                        // add-photo flag ends true, overriding whatever an earlier launch left
                        // behind.
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_edit", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard_add_photo", true);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard_replace_bg_photo", false);
                        PreferenceManager.getDefaultSharedPreferences(this.homeActivity).edit()
                                .putBoolean("is_enter_from_homepage", true).apply();
                        Intent intentJump2Load = new Intent(this.homeActivity, ImageProductionActivity.class);
                        intentJump2Load.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (this.homeActivity.getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                            this.homeActivity.startActivity(intentJump2Load);
                            this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                        this.homeActivity.lastClickTime = System.currentTimeMillis();
                    }
                } else if (action.equals("clipboard_replace_bg_photo")) {
                    if (System.currentTimeMillis() - this.homeActivity.lastClickTime > 1000) {
                        StringUtils.putBoolean(this.homeActivity, "only_load_image", true);
                        StringUtils.putBoolean(this.homeActivity, "is_need_to_show_ad", true);
                        // Mirror of the add-photo branch with the add-photo and replace-background
                        // flags swapped.
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_edit", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard_add_photo", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_clipboard_replace_bg_photo", true);
                        PreferenceManager.getDefaultSharedPreferences(this.homeActivity).edit()
                                .putBoolean("is_enter_from_homepage", true).apply();
                        Intent intentJump2Load = new Intent(this.homeActivity, ImageProductionActivity.class);
                        intentJump2Load.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (this.homeActivity.getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                            this.homeActivity.startActivity(intentJump2Load);
                            this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                        this.homeActivity.lastClickTime = System.currentTimeMillis();
                    }
                } else if (action.equals("import_photo")) {
                    if (System.currentTimeMillis() - this.homeActivity.lastClickTime > 1000) {
                        StringUtils.putBoolean(this.homeActivity, "only_load_image", true);
                        StringUtils.putBoolean(this.homeActivity, "is_need_to_show_ad", true);
                        // Import mode sets the import flag and clears from_homepage_edit; the
                        // clipboard flags are not touched here, but the home page's onResume
                        // resets them to false.
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_edit", false);
                        StringUtils.putBoolean(this.homeActivity, "from_homepage_import_photo", true);
                        PreferenceManager.getDefaultSharedPreferences(this.homeActivity).edit()
                                .putBoolean("is_enter_from_homepage", true).apply();
                        Intent intentJump2Load = new Intent(this.homeActivity, ImageProductionActivity.class);
                        intentJump2Load.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (this.homeActivity.getPackageManager().resolveActivity(intentJump2Load, 0) != null) {
                            this.homeActivity.startActivity(intentJump2Load);
                            this.homeActivity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                        this.homeActivity.lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }
}
