/*
 * Click handler that calls ShowVideoActivity.shareVideo with the activity and a fixed app package
 * name, which shareVideo receives as its target package.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

public class ShareWhatsAppClickListener implements  View.OnClickListener{
    public final ShowVideoActivity activity;

    public ShareWhatsAppClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowVideoActivity.shareVideo(activity, "com.whatsapp");
    }
}
