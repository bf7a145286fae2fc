/*
 * Decodes an image file in the background, scales it to the size held in the view model's
 * sceneState, stores it as that state's resultBitmap and deletes the file. The view model is held
 * through a weak reference, so this task does not keep it alive. A cleared reference, a failed
 * decode, an exception or an OutOfMemoryError all yield null. Message 1 is sent before the work
 * and message 2 after it, and a non-null result is handed to the callback on the main thread.
 */
package app.save.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalvivia.viewmodel.ScenesViewModel;

import app.common.core.utils.FileUtils;
import app.scenes.callback.BitmapCallback;
import app.scenes.model.ImageState;
import app.scenes.util.BitmapScaler;

import java.lang.ref.WeakReference;

public final class DecodeTask extends AsyncTask<String, Integer, Bitmap> {

    public WeakReference<ScenesViewModel> viewModelRef;
    public BitmapCallback callback;

    public DecodeTask(ScenesViewModel sceneViewModel, BitmapCallback down1) {
        viewModelRef = new WeakReference<>(sceneViewModel);
        callback = down1;
    }

    @Override
    public Bitmap doInBackground(String... strArr) {
        try {
            ScenesViewModel sceneViewModel = viewModelRef.get();
            if (sceneViewModel != null) {
                Bitmap decoded = BitmapFactory.decodeFile(strArr[0]);
                if (decoded != null) {
                    decoded = Bitmap.createBitmap(decoded);
                    ImageState imageState = sceneViewModel.sceneState;
                    imageState.resultBitmap = BitmapScaler.scale(decoded, (int) imageState.width, (int) imageState.height);
                    // The file is deleted only after a successful decode, so a file that fails to
                    // decode stays on disk.
                    FileUtils.deleteFile(strArr[0]);
                    return sceneViewModel.sceneState.resultBitmap;
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap bm) {
        super.onPostExecute(bm);
        // onBitmap is skipped for a null result, but the end message is still sent if the view
        // model is still alive.
        if (bm != null) {
            callback.onBitmap(bm);
        }
        ScenesViewModel sceneViewModel = viewModelRef.get();
        if (sceneViewModel != null) {
            sceneViewModel.sendMessage(2);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground and reads the weak reference without a
        // null check, so the view model must still be reachable when execute is called.
        viewModelRef.get().sendMessage(1);
    }

}
