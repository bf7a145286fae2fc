/*
 * Each instance serves one set, chosen by index (0 constellation, 1 gorgeous, any other value
 * abs), and that index picks its spinner and download button. TattooDownloader.download calls
 * onStart first; the download then reports onSuccess with the set's folder or onError.
 */
package lib.body.adjust;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.loading.RotateLoading;
import com.bramerel.adjustbody.AdjustLegActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import app.common.core.utils.FileUtils;
import app.common.util.toast.ToastUtils;

/**
 * Hears one tattoo set's download: its spinner runs meanwhile; a set whose folder holds its count
 * is shown in the list, any other is deleted (to be fetched again) and the download button comes back.
 */
public class TattooDownloadListener implements FilterShop.DownloadListener {
    public final AdjustLegActivity activity;
    public final int index;

    public TattooDownloadListener(AdjustLegActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public RotateLoading loading() {
        return index == 0 ? activity.loadingConstellation : index == 1 ? activity.loadingGorgeous : activity.loadingAbs;
    }

    public ImageView button() {
        return index == 0 ? activity.downloadConstellationButton : index == 1 ? activity.downloadGorgeousButton : activity.downloadAbsButton;
    }

    public void onStart() {
        button().setVisibility(View.GONE);
        loading().setVisibility(View.VISIBLE);
        loading().start();
    }

    @Override
    public void onSuccess(String folder) {
        loading().stop();
        loading().setVisibility(View.GONE);
        // The folder's file count is compared with the counts entry at the same index.
        if (TattooDownloader.isReady(folder, TattooDownloader.counts[index])) {
            // List kinds are one higher than the index because kind 0 is the built-in set, so
            // index 1, gorgeous, fills kind 2.
            AdjustLegActivity.setupMuscleList(activity, index + 1);
        } else {
            // Removing the folder makes isReady fail on the next tab click, and onError then shows
            // the button and the error toast.
            FileUtils.deleteFile(folder);
            onError(null);
        }
    }

    @Override
    public void onError(Throwable error) {
        loading().stop();
        loading().setVisibility(View.GONE);
        button().setVisibility(View.VISIBLE);
        ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
    }
}
