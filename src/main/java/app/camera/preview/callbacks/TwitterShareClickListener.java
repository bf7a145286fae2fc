/*
 * Passes the activity and a fixed app package name to the static ShowPictureActivity.shareToApp on
 * each click, which does the sharing.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowPictureActivity;

/**
 * Click listener for sharing to Twitter.
 */
public class TwitterShareClickListener implements View.OnClickListener {
    public final ShowPictureActivity activity;

    public TwitterShareClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowPictureActivity.shareToApp(activity, "com.twitter.android");
    }
}
