/*
 * Cancels a scene download from its progress dialog. It resets the download state for the scene's
 * index, moves the activity's selection back to position 0 and refreshes that item. It then
 * deletes the zip at the path built from zipPath and zipName, and closes the dialog.
 */
package app.scenes.save;

import android.app.Dialog;
import android.view.View;

import com.dalvivia.ScenesActivity;

import app.common.core.utils.FileUtils;
import app.download.core.store.DownloadStateStore;
import app.scenes.model.SceneFiles;

public class CancelClickListener implements View.OnClickListener {
    public final ScenesActivity activity;
    public final SceneFiles sceneInfo;
    public final Dialog dialog;

    public CancelClickListener(ScenesActivity ActivityScenes, SceneFiles sceneInfo, Dialog progressDialog) {
        this.activity = ActivityScenes;
        this.sceneInfo = sceneInfo;
        this.dialog = progressDialog;
    }

    @Override
    public void onClick(View view) {
        DownloadStateStore.instance.reset(sceneInfo.index);
        activity.selectedPosition = 0;
        activity.adapter.notifyItemChanged(sceneInfo.index);
        // Errors from deleting the zip and from dismissing the dialog are each ignored, so a
        // failure in one step does not stop the other.
        try {
            FileUtils.deleteFile(sceneInfo.zipPath + sceneInfo.zipName);
        } catch (Exception e) {
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
