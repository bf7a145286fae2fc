/*
 * Shares the shown video to the Facebook app by passing its package name, com.facebook.katana,
 * with the activity to ShowVideoActivity.shareVideo.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

/**
 * Facebook 分享按钮监听
 */
public class FacebookShareListener2 implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public FacebookShareListener2(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShowVideoActivity.shareVideo(activity, "com.facebook.katana");
    }
}
