/*
 * Finishes a save. On success it calls the save task's callback and recycles the view model's
 * cached bitmap; on failure it drops that reference without recycling it and sends message 4. Both
 * paths clear sceneData, which SaveOptionsListener sets before the save starts, and dismiss the
 * progress dialog.
 */
package app.save.image;

import com.dalvivia.viewmodel.ScenesViewModel;

public class ReleaseRunnable implements Runnable {
    public final SaveImageTask task;
    public final Boolean success;
    public final ScenesViewModel viewModel;

    public ReleaseRunnable(SaveImageTask saveImageTask, Boolean bool, ScenesViewModel sceneViewModel) {
        this.task = saveImageTask;
        this.success = bool;
        this.viewModel = sceneViewModel;
    }

    @Override
    public void run() {
        // success must not be null, because this condition unboxes it.
        if (success) {
            task.callback.onDone();
            try {
                if (viewModel.cachedBitmap != null && !viewModel.cachedBitmap.isRecycled()) {
                    viewModel.cachedBitmap.recycle();
                    viewModel.cachedBitmap = null;
                }
            } catch (Exception e) {
            }
        } else {
            viewModel.cachedBitmap = null;
            try {
                viewModel.sendMessage(4);
            } catch (Exception e) {
            }
        }
        viewModel.sceneData = null;
        task.progressDialog.dismiss();
    }
}
