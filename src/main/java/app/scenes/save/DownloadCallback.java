/*
 * Reacts to a scene zip download shown in a progress dialog. Progress updates the bar and status
 * text. An error resets the scene's download state, deletes any partial file and refreshes its
 * list item. Success unzips into the scene's creative folder, deletes the zip and loads the scene
 * through the view model. Only a complete ImageResult selects the scene, refreshes the list and
 * scene view, and is posted to scenesLiveData.
 */
package app.scenes.save;

import android.app.Dialog;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.model.Progress;
import com.dalvivia.ScenesActivity;

import app.image.library.util.BitmapUtils;
import app.net.download.callback.FileDownloadCallback;
import app.net.download.model.DownloadResponse;
import app.download.core.store.DownloadStateStore;
import app.scenes.model.ImageResult;
import app.scenes.model.SceneFiles;

import java.io.File;
import java.io.IOException;

public class DownloadCallback extends FileDownloadCallback {

    public final ScenesActivity activity;
    public final SceneFiles sceneInfo;
    public final Dialog dialog;
    public final MarqueeTextView statusText;
    public final NumberProgressBar progressBar;

    public DownloadCallback(ScenesActivity activity, String url, String aviaryFilePath,
                            SceneFiles sceneInfo, Dialog dialog, MarqueeTextView statusText,
                            NumberProgressBar progressBar) {
        super(url, aviaryFilePath);
        this.activity = activity;
        this.sceneInfo = sceneInfo;
        this.dialog = dialog;
        this.statusText = statusText;
        this.progressBar = progressBar;
    }

    @Override
    public void onError(DownloadResponse<File> response) {
        super.onError(response);
        statusText.setText("The server is busy, please try later");
        DownloadStateStore.instance.reset(sceneInfo.index);
        activity.selectedPosition = 0;
        File file = response.body;
        if (file != null && file.exists()) {
            file.delete();
        }
        activity.adapter.notifyItemChanged(sceneInfo.index);
    }

    @Override
    public void onSuccess(DownloadResponse<File> response) {
        // An unsuccessful response returns before the dialog is dismissed, so the dialog stays
        // open.
        if (!response.isSuccessful()) return;
        try {
            BitmapUtils.unzip(response.body.getAbsolutePath(), sceneInfo.creativeDir);
            File file = response.body;
            if (file != null && file.exists()) {
                file.delete();
            }
            ImageResult imageResult = activity.viewModel.loadScene(sceneInfo);
            if (imageResult != null && imageResult.isComplete()) {
                activity.selectedPosition = sceneInfo.index;
                activity.adapter.notifyDataSetChanged();
                activity.sceneView.refresh();
                activity.viewModel.scenesLiveData.postValue(imageResult);
            }
        } catch (IOException e) {
            // An IOException from the calls above is only logged; the dialog is still dismissed
            // below.
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgress(Progress progress) {
        // The percent is current over total, scaled to 100 and truncated: 512 of 2048 bytes gives
        // 25. A total of 0 gives a non-finite ratio, which casts to 0 when current is also 0 and
        // to Integer.MAX_VALUE otherwise.
        float currentSize = progress.currentSize;
        float totalSize = progress.totalSize;
        float current = currentSize * 1.0f;
        float progressValue = current / totalSize;
        int percent = (int) (progressValue * 100);
        progressBar.setProgress(percent);
        // Equal sizes show Downloaded and return, so the text is not overwritten with Downloading.
        if (progress.currentSize == progress.totalSize) {
            statusText.setText("Downloaded");
            return;
        }
        statusText.setText("Downloading");
    }
}
