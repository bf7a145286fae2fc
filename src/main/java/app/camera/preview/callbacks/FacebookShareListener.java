/*
 * Click handler that passes its viewer activity and the package name "com.facebook.katana" to
 * ShowPictureActivity.shareToApp.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowPictureActivity;

public class FacebookShareListener implements View.OnClickListener {

    public final ShowPictureActivity activity;

    public FacebookShareListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowPictureActivity.shareToApp(activity, "com.facebook.katana");
    }
}
