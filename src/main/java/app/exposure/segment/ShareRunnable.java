/*
 * Finishes a save for ExposureChangeActivity.SaveTask. On success it opens ShareActivity with the
 * saved path and asks AppVariant to scan that file; otherwise it shows an error toast.
 */
package app.exposure.segment;

import android.content.Intent;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.example.blendexposure.ExposureChangeActivity;
import com.s.camera.v2.R;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class ShareRunnable implements Runnable {

    public final ExposureChangeActivity.SaveTask host;
    public final Boolean success;


    public ShareRunnable(ExposureChangeActivity.SaveTask saveTask, Boolean success) {
        this.host=saveTask;
        this.success=success;
    }

    @Override  // java.lang.Runnable
    public void run() {
        // success is a boxed Boolean, so booleanValue() throws NullPointerException if it is null.
        if (this.success.booleanValue()) {
            Intent intent = new Intent(this.host.activity, ShareActivity.class);
            intent.putExtra("enter_from_camera", false);
            intent.putExtra("extra_output", this.host.activity.savePath);
            this.host.activity.startActivity(intent);
            this.host.activity.overridePendingTransition(R.anim.activity_in, 0);
            AppVariant.scanFile(this.host.activity.getApplicationContext(), this.host.activity.savePath);
        } else {
            ToastUtils.makeText(this.host.activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        // saveResult is cleared on both paths, so the options stored by
        // ExposureSaveCallback.onSave apply to only one save.
        this.host.activity.saveResult = null;
    }
}
