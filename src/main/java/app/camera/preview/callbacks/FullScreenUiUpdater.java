/*
 * Runnable that sets the preview back to the full-screen capture ratio, posting its work to the UI
 * thread so that it can be run from any thread. Both branches set the "fs" ratio, show the
 * full-screen ratio icon and broadcast update_fs_btn_state. In collage mode it also hides the
 * settings button and refreshes the flash button.
 */
package app.camera.preview.callbacks;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

public class FullScreenUiUpdater implements Runnable {

    public final CameraPreviewActivity activity;

    public FullScreenUiUpdater(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isCollageEnabled) {
                    // Reset ratio
                    activity.setCaptureRatio("fs",0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    // setPackage limits delivery of the broadcast to receivers in this app.
                    activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
                    activity.settingsButton.setVisibility(View.INVISIBLE);
                    activity.refreshFlashButton();
                } else {
                    activity.setCaptureRatio("fs",0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
                }
            }
        });
    }
}
