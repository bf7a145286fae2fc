/*
 * Shares the shown video to the Instagram app by passing its package name, com.instagram.android,
 * with the activity to ShowVideoActivity.shareVideo.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

/**
 * Instagram 分享按钮监听
 */
public class InstagramShareListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public InstagramShareListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShowVideoActivity.shareVideo(activity, "com.instagram.android");
    }
}
