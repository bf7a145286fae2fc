/*
 * Saves the cut-out off the main thread while the editor's loading view runs. onPreExecute shows
 * the loading view and doInBackground writes the PNG, returning the bitmap only on success.
 * onPostExecute hides the loading view and then either shows the error toast or finishes the
 * editor.
 */
package lib.cutout;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jalrevik.CutOutEditActivity;
import com.s.camera.v2.R;

import java.io.File;
import java.io.FileOutputStream;

import app.common.util.toast.ToastUtils;

/**
 * Writes the cut-out as filesDir/cutout_temp.png (alpha kept), which the calling screens read
 * back, then closes the editor. Without a bitmap, or when the write fails, it shows the error
 * message and the editor stays open.
 */
public class CutoutSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public final CutOutEditActivity activity;
    private final File file;

    public CutoutSaveTask(CutOutEditActivity activity) {
        this.activity = activity;
        // The path is fixed, so each save overwrites the previous cut-out.
        this.file = new File(activity.getFilesDir(), "cutout_temp.png");
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.start();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap bitmap = bitmaps.length > 0 ? bitmaps[0] : null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so 100 only fills the quality parameter. A false return from
            // compress is treated as a failure, just like an exception.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? bitmap : null;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.loadingView.stop();
        activity.loadingView.setVisibility(View.GONE);
        if (bitmap == null) {
            ToastUtils.makeText(activity, activity.getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
