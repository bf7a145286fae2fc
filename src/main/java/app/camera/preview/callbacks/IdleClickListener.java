/*
 * Click handler whose onClick only checks CameraPreviewActivity.isFirstLaunch and returns; it
 * keeps no reference to the activity it is given.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class IdleClickListener implements View.OnClickListener {

    public IdleClickListener(CameraPreviewActivity activity){}

    @Override
    public void onClick(View v) {
        if (!CameraPreviewActivity.isFirstLaunch) return;
    }
}
