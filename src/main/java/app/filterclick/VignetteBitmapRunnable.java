/*
 * Takes the origin bitmap from the VignetteFragment's image provider, makes it the edit activity's
 * main bitmap and closes the loading indicator.
 */
package app.filterclick;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;

/**
 * Pushes the image view's origin bitmap (or the activity's main bitmap as a fallback)
 * back into the edit activity.
 */
public class VignetteBitmapRunnable implements Runnable {

    public final VignetteFragment fragment;

    public VignetteBitmapRunnable(final VignetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Bitmap bitmap = fragment.imageProvider.getOriginBitmap();
        // With no origin bitmap, the activity's current mainBitmap is passed back to
        // changeMainBitmap and loading is dismissed. An error toast appears only if the fragment
        // still has an activity, and toast failures are ignored.
        if (bitmap == null) {
            fragment.editActivity.changeMainBitmap(fragment.editActivity.mainBitmap);
            fragment.dismissLoading();
            if (fragment.getActivity() != null) {
                try {
                    ToastUtils.makeText(fragment.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        fragment.editActivity.changeMainBitmap(bitmap);
        fragment.dismissLoading();
    }
}
