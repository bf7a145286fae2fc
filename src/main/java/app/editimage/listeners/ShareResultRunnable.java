/*
 * Completes an image save task on its activity. On success it either closes the editor (for
 * premium packages or a template flow) or opens a share screen for the saved output path, then
 * frees the edited bitmap and clears the sharing flag. On failure it drops the bitmap and shows an
 * error toast. Both paths then clear the save settings and dismiss the task's dialog.
 */
package app.editimage.listeners;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.base.common.ArtCamShareActivity;
import com.base.common.ShareActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import common.util.AppConfig;
import app.common.util.toast.ToastUtils;

public class ShareResultRunnable implements Runnable {
    private final EditImageActivity.ImageSaveTask host;
    /**
     * A boxed Boolean that run() unboxes in its first test, so a null value would throw there.
     */
    private final Boolean success;

    public ShareResultRunnable(EditImageActivity.ImageSaveTask host, Boolean success) {
        this.host = host;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            boolean isTemplateFlow = AppVariant.isPremiumPackage(host.activity.getPackageName())
                    || PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("is_from_template", false);

            if (isTemplateFlow) {
                host.activity.finish();
                // The template flag is reset after finish(), so a later save takes a share branch
                // unless the flag is set again or the package is premium.
                PreferenceManager.getDefaultSharedPreferences(host.activity).edit().putBoolean("is_from_template", false).apply();
            } else if (AppVariant.isArtCamEditor(host.activity.getPackageName())) {
                // ArtCam editor builds try the ArtCam share screen first; if building or starting
                // it throws, the same output path goes to the plain share screen instead.
                try {
                    Intent shareIntent = new Intent(host.activity, ArtCamShareActivity.class);
                    shareIntent.putExtra("extra_output", host.activity.outputPath);
                    // In every share branch the output file is scanned before the share screen
                    // starts.
                    AppVariant.scanFile(host.activity.getApplicationContext(), host.activity.outputPath);

                    host.activity.startActivity(shareIntent);
                    host.activity.overridePendingTransition(R.anim.activity_in, 0);
                } catch (Exception e) {
                    boolean useArtCamShare = AppConfig.useArtCamShare;
                    boolean isFromCamera = host.activity.hasChanged;

                    Intent intent = new Intent(host.activity, ShareActivity.class);
                    // The enter_from_camera extra carries the activity's hasChanged flag.
                    intent.putExtra("enter_from_camera", isFromCamera);
                    intent.putExtra("extra_output", host.activity.outputPath);
                    AppVariant.scanFile(host.activity.getApplicationContext(), host.activity.outputPath);

                    host.activity.startActivity(intent);
                    host.activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            } else {
                boolean useArtCamShare = AppConfig.useArtCamShare;
                boolean isFromCamera = host.activity.hasChanged;

                Intent intent = new Intent(host.activity, ShareActivity.class);
                intent.putExtra("enter_from_camera", isFromCamera);
                intent.putExtra("extra_output", host.activity.outputPath);
                AppVariant.scanFile(host.activity.getApplicationContext(), host.activity.outputPath);

                host.activity.startActivity(intent);
                host.activity.overridePendingTransition(R.anim.activity_in, 0);
            }

            try {
                // The bitmap is recycled only when it is a different object from the original, so
                // the original bitmap the activity still holds stays usable.
                if (host.activity.mainBitmap != host.activity.originalBitmap) {
                    if (host.activity.mainBitmap != null && !host.activity.mainBitmap.isRecycled()) {
                        host.activity.mainBitmap.recycle();
                        host.activity.mainBitmap = null;
                    }
                }
            } catch (Exception ignored) {
            }

            AppConfig.isSharing = false;
        } else {
            host.activity.mainBitmap = null;
            try {
                ToastUtils.makeText(host.activity, R.string.error, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }

        host.activity.saveSettings = null;
        host.dialog.dismiss();
    }
}
