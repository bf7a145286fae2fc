/*
 * Calls proceed(true) on every request it is handed, without showing any prompt of its own, so the
 * rationale step never stops the storage request.
 */
package app.feature.camera.home.permission;

import com.camera.function.main.homepage.CameraHomePageActivity;
import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;

/**
 * Home screen's answer to the storage permission rationale: ask again.
 */
public class StoragePermissionListener implements PermissionUtils.c_2 {
    public final CameraHomePageActivity activity;

    public StoragePermissionListener(CameraHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(UtilsTransActivity transActivity, a shouldRequest) {
        shouldRequest.proceed(true);
    }
}
