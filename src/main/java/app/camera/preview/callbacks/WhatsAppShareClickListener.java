/*
 * Passes the activity and a fixed app package name to the static ShowPictureActivity.shareToApp on
 * each click, where sharing is done.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowPictureActivity;

/**
 * Click listener for sharing to WhatsApp.
 */
public class WhatsAppShareClickListener implements View.OnClickListener {
    public final ShowPictureActivity activity;

    public WhatsAppShareClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowPictureActivity.shareToApp(activity, "com.whatsapp");
    }
}
