/*
 * Builds an ACTION_SEND intent for the image at activity.imagePath and shows the system chooser
 * titled image_share. Any exception while building or starting the intent is swallowed, so a
 * failed share leaves the screen as it was.
 */
package app.camera.preview.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.common.util.AppVariant;
import com.camera.function.main.ui.ShowPictureActivity;
import com.s.camera.v2.R;

import java.io.File;

/**
 * Click listener for the general share button.
 * Shares the image using the system share sheet.
 */
public class ShareImageClickListener implements View.OnClickListener {
    public final ShowPictureActivity activity;

    public ShareImageClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            File file = new File(activity.imagePath);
            // If the path is not an existing regular file, no stream is attached, and the chooser
            // still opens with only the subject and empty text.
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.STREAM",
                            AppVariant.getFileUri(activity, file.getAbsolutePath()));
                } else {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
            }
            shareIntent.putExtra("android.intent.extra.SUBJECT",
                    activity.getResources().getString(R.string.image_share));
            shareIntent.putExtra("android.intent.extra.TEXT", "");
            shareIntent.setFlags(268435456);
            activity.startActivity(Intent.createChooser(shareIntent,
                    activity.getResources().getString(R.string.image_share)));
        } catch (Exception e) {
            // Ignore share errors
        }
    }
}
