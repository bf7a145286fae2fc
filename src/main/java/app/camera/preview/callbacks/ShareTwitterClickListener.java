/*
 * Shares the shown video when the Twitter button is clicked, by passing the activity and the
 * package name com.twitter.android to ShowVideoActivity.shareVideo.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

/**
 * Twitter share button click.
 */
public class ShareTwitterClickListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public ShareTwitterClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShowVideoActivity.shareVideo(activity, "com.twitter.android");
    }
}
