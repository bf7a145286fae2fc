/*
 * a receives the activity that runs the camera permission request. It sets that activity's status
 * bar to a fixed colour, not the home screen's.
 */
package app.feature.camera.home.permission;

import android.app.Activity;

import com.camera.function.main.homepage.CameraHomePageActivity;
import com.common.code.util.PermissionUtils;

import common.util.ActivityUtils;

/**
 * Gives the camera permission request screen the home screen's status bar colour.
 */
public class CameraPermissionHandler implements PermissionUtils.e_2 {
    public final CameraHomePageActivity activity;

    public CameraPermissionHandler(CameraHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Activity requestActivity) {
        // The colour is a literal here rather than a resource, so theme changes don't reach it.
        ActivityUtils.setStatusBarColor(requestActivity, 0xFFF2F2F2);
    }
}
