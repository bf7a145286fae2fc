/*
 * Passes the activity and a fixed app package name to the static ShowPictureActivity.shareToApp on
 * each click, and the sharing itself happens there.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowPictureActivity;

/**
 * Click listener for sharing to Instagram.
 */
public class InstagramShareClickListener implements View.OnClickListener {
    public final ShowPictureActivity activity;

    public InstagramShareClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowPictureActivity.shareToApp(activity, "com.instagram.android");
    }
}
