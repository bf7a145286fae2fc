/*
 * Reads the GPU view's current render back into the shared static editedBitmap and shows it in
 * mainImageView when that view exists.
 */
package app.adjust;

import com.adjust.AdjustPhotoActivity;

/** Sharpness is taken into editedBitmap once the new strength has been drawn (150 ms later). */
public class SharpenCommitRunnable implements Runnable {
    public final AdjustPhotoActivity activity;

    public SharpenCommitRunnable(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A failure in the read-back is swallowed, leaving editedBitmap as it was.
            AdjustPhotoActivity.editedBitmap = activity.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            if (activity.mainImageView != null) {
                activity.mainImageView.setImageBitmap(AdjustPhotoActivity.editedBitmap);
            }
        } catch (Exception ignored) {
        }
    }
}
