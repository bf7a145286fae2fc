/*
 * Abstract AsyncTask that builds a new bitmap off the UI thread from a mutable ARGB_8888 copy of
 * the first input bitmap and the values of its matrix field. The matrix must be set before
 * execute; if it or the first bitmap is null, or the copy fails, the result is null. onPostExecute
 * treats the task as a FrameFragment.FrameApplyTask: a bitmap becomes the activity's main bitmap,
 * while null restores originalBitmap and shows an error toast. Both paths call finishApply.
 */
package app.imagetask;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.s.camera.v2.R;
import app.transform.MatrixTransform;
import app.common.util.toast.ToastUtils;

public abstract class MatrixBitmapTask extends AsyncTask {

    public Matrix matrix;

    @Override
    public Object doInBackground(Object[] objects) {
        Bitmap[] bitmaps = (Bitmap[]) objects;
        if (!(bitmaps[0] == null || this.matrix == null)) {

            // Bitmap.copy returns null when it cannot make the copy, which falls through to the
            // null result.
            Bitmap croppedBitmap = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
            if (croppedBitmap != null) {
                Bitmap outputBitmap = Bitmap.createBitmap(croppedBitmap);
                Canvas canvas = new Canvas(outputBitmap);
                // The nine values are read in Matrix order and passed to MatrixTransform, whose
                // computed values fill m2.
                float[] tSource = new float[9];
                this.matrix.getValues(tSource);
                MatrixTransform transform = new MatrixTransform(tSource).compute();
                Matrix m2 = new Matrix();
                m2.setValues(transform.getValues());
                return outputBitmap;
            }
        }
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCancelled(Object bitmap) {
        super.onCancelled((Bitmap) bitmap);
    }

    @Override
    public void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // This task always runs as the frame fragment's task.
        FrameFragment.FrameApplyTask frameTask = (FrameFragment.FrameApplyTask) this;
        if (bitmap != null) {
            frameTask.fragment.activity.changeMainBitmap(bitmap);
            frameTask.fragment.finishApply();
        } else {
            EditImageActivity activity = frameTask.fragment.activity;
            activity.changeMainBitmap(activity.originalBitmap);
            frameTask.fragment.finishApply();
            // The toast is only tried while the fragment is attached, and any exception from it is
            // swallowed after the bitmap is already restored.
            if (frameTask.fragment.getActivity() != null) {
                try {
                    ToastUtils.makeText(frameTask.fragment.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
